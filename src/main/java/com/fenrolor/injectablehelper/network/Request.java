/*
 * Holds one network request, its method, URI, body and headers, fixed at construction and with no
 * logic of its own.
 */
package com.fenrolor.injectablehelper.network;

import android.net.Uri;
import android.util.Pair;

import java.util.List;

public class Request
{
    public enum Method
    {
        GET,
        POST
    }

    private final Method method;
    private final Uri uri;
    private final Body body;
    private final List<Pair<String, String>> headers;

    public Request(Method method, Uri uri, Body body, List<Pair<String, String>> headers)
    {
        this.method = method;
        this.uri = uri;
        this.body = body;
        // The header list is stored as given, not copied, so later changes the caller makes to it
        // show through.
        this.headers = headers;
    }

    public Method getMethod()
    {
        return method;
    }

    public Uri getUri()
    {
        return uri;
    }

    public Body getBody()
    {
        return body;
    }

    public List<Pair<String, String>> getHeaders()
    {
        return headers;
    }
}
