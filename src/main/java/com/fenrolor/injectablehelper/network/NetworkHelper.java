package com.fenrolor.injectablehelper.network;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.fenrolor.injectablehelper.HelperManager;
import com.fenrolor.injectablehelper.IOHelper;
import com.fenrolor.injectablehelper.InjectableHelper;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP helper. Every request produces a JSONResponse, and failures come back as code 400
 * with a null object.
 */
public class NetworkHelper extends InjectableHelper
{
    public static final String CONNECTIVITY_TYPE_MOBILE = "cellular";
    public static final String CONNECTIVITY_TYPE_WIFI = "wi-fi";
    public static final String CONNECTIVITY_TYPE_UNKNOWN = "unknown";

    public static final int HTTP_UNPROCESSABLE_ENTITY = 422;

    public static final String SERVER_ENCODING = "UTF-8";

    /**
     * Both fields are final, so this one instance can be shared.
     */
    public static final JSONResponse BAD_RESPONSE = new JSONResponse(null, HttpURLConnection.HTTP_BAD_REQUEST);

    /**
     * Changed only by onConnectivityChange, and stays "unknown" until the first broadcast arrives.
     */
    private String networkType;

    {
        networkType = CONNECTIVITY_TYPE_UNKNOWN;
    }

    /**
     * Add custom headers to connection.  You must ensure that the connection is setup before call this method.
     *
     * @param conn      Connection to be added headers.
     * @param headerPairs Header pairs to be added to the connection.
     */
    protected void addHeaders(HttpURLConnection conn, List<Pair<String, String>> headerPairs)

    {
        if (headerPairs != null)
        {
            for (Pair<String, String> pair : headerPairs)
            {
                // setRequestProperty replaces any earlier value for the same name. A later
                // duplicate pair wins, and these headers can override the Content-Type and Accept
                // set in setupConnectionProperties.
                conn.setRequestProperty(pair.first, pair.second);
            }
        }
    }

    public String getNetworkType()
    {
        return networkType;
    }

    /**
     * Listen for connectivity changes and collect info like {@link #getNetworkType()}.
     *
     * @param ctx    {@link android.content.Context} to receive broadcast context.
     * @param intent The intent being received.
     */
    public void onConnectivityChange(Context ctx, Intent intent)
    {
        final int perm
                = ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);

        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = null;
        // Without ACCESS_NETWORK_STATE the type is reported as unknown.
        if (perm == PackageManager.PERMISSION_GRANTED)
        {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (activeNetworkInfo == null)
        {
            networkType = CONNECTIVITY_TYPE_UNKNOWN;
        } else
        {
            final int type = activeNetworkInfo.getType();
            switch (type)
            {
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = CONNECTIVITY_TYPE_MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = CONNECTIVITY_TYPE_WIFI;
                    break;
                // Every other network type, such as ethernet, maps to unknown.
                default:
                    networkType = CONNECTIVITY_TYPE_UNKNOWN;
            }
        }
    }

    /**
     * Open a connection for the url.
     *
     * @param url The url to be connected.
     * @return Opened connection.
     * @throws IOException If an I/O exception occurs.
     */
    public HttpURLConnection openConnection(Uri url)
            throws IOException
    {
        URLConnection conn = new URL(url.toString()).openConnection();

        // Wrapped for Firebase Performance monitoring. The cast needs an http or https url.
        return (HttpURLConnection) FirebasePerfUrlConnection.instrument(conn);
    }

    /**
     * This method closes the response stream.
     *
     * @param conn
     * @return a {@link JSONResponse} with the JSON representation of the response and its code.
     * @throws IOException   If cannot get response from connection.
     * @throws JSONException If the response data is not a {@link org.json.JSONObject} string.
     */
    protected JSONResponse readResponse(HttpURLConnection conn)
            throws IOException, JSONException
    {
        InputStream is = null;
        String dataStr = null;

        // getResponseCode sends the request if it has not been sent yet, and its value decides
        // which stream is read below.
        final int rc = conn.getResponseCode();
        final IOHelper ioHelper = HelperManager.getService(IOHelper.class);

        try
        {
            // Error stream for error codes, input stream otherwise
            is = (rc >= HttpURLConnection.HTTP_BAD_REQUEST) ? conn.getErrorStream() : conn.getInputStream();
            // The error stream can be null when the response has no body. In that case dataStr
            // stays null.
            if (is != null)
            {
                dataStr = ioHelper.toString(is);
            }


            // An empty body gives a null object with the real response code. A body that is not a
            // JSON object throws JSONException.
            return new JSONResponse(TextUtils.isEmpty(dataStr) ? null : new JSONObject(dataStr), rc);
        } finally
        {
            if (is != null)
            {
                is.close();
            }
        }
    }

    protected JSONResponse send(Request.Method method, Uri url, Body body, List<Pair<String, String>> headerList)
    {
        if (url == null)
        {
            // A null url gets the same 400 result as a network or parse failure.
            return new JSONResponse(null, HttpURLConnection.HTTP_BAD_REQUEST);
        }

        JSONResponse jsonResponse;

        HttpURLConnection conn = null;

        try
        {
            conn = openConnection(url);

            // Setup request properties
            setupConnectionProperties(conn, method, body);

            // Add headers
            addHeaders(conn, headerList);

            //write the body to connection
            if (body != null)
            {
                // The body must be written after all request properties and headers are set,
                // because opening the output stream sends the headers.
                body.writeBody(conn);
            }

            // Get response and disconnects later
            jsonResponse = readResponse(conn);

            // Disconnect only after readResponse has read the response and closed its stream.
            conn.disconnect();
        } catch (IOException e)
        {
            // The real response code is lost here, and callers see 400 with no object.
            return new JSONResponse(null, HttpURLConnection.HTTP_BAD_REQUEST);
        } catch (JSONException e)
        {
            return new JSONResponse(null, HttpURLConnection.HTTP_BAD_REQUEST);
        }

        return jsonResponse;
    }

    /**
     * Make a request, which the response is always in JSON format.  If there is any error, the return
     * has no object and response code 400.
     *
     * @param request
     * @return Return the JSON response.
     */
    public JSONResponse send(Request request)
    {
        // The request must not be null. Its parts are passed through unchanged.
        return send(request.getMethod(), request.getUri(), request.getBody(), request.getHeaders());
    }

    /**
     * Setup connection properties: input/output, caching, request method and content type.
     *
     * @param conn
     * @param method
     * @param body
     * @throws ProtocolException If failed to setup the connection properties, e.g. request method, doInput and etc.
     * @see #send(com.fenrolor.injectablehelper.network.Request.Method, android.net.Uri, Body, java.util.List)
     */
    protected void setupConnectionProperties(HttpURLConnection conn, Request.Method method, Body body)
            throws ProtocolException
    {
        // Prepare the connection
        conn.setDoInput(true);
        // Caching is off, so every call reaches the server.
        conn.setUseCaches(false);
        if (body != null)
        {
            // getOutputStream in writeBody requires doOutput, so it is enabled whenever there is a
            // body.
            conn.setDoOutput(true);
        }

        // Set the request method
        conn.setRequestMethod(method.name());

        // Let the body set the content type if any
        if (body != null)
        {
            // The body decides the content type. Accept is always set to any type.
            body.setContentType(conn);
        } else
        {
            // No body: default to JSON content type
            conn.setRequestProperty("Content-Type", "application/json");
        }
        conn.setRequestProperty("Accept", "*/*");
    }

    public static class JSONResponse
    {
        /**
         * Null when the response body was empty or the request failed.
         */
        public final JSONObject mObject;
        public final int mResponseCode;

        public JSONResponse(JSONObject object, int responseCode)
        {
            mObject = object;
            mResponseCode = responseCode;
        }

        @Override
        public String toString()
        {
            return "JSONResponse{" +
                    "mObject=" + mObject +
                    ", mResponseCode=" + mResponseCode +
                    '}';
        }
    }
}
