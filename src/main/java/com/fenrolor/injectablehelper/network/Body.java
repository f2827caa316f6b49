/*
 * Base class for HTTP request bodies. Subclasses supply the text through getEntity; setContentType
 * labels it JSON unless a subclass overrides it. writeBody encodes that text as SERVER_ENCODING
 * bytes onto the connection's output stream and closes the stream even if the write fails. A null
 * entity writes nothing.
 */
package com.fenrolor.injectablehelper.network;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

abstract public class Body
{
    public void setContentType(HttpURLConnection conn)
    {
        conn.setRequestProperty("Content-Type", "application/json");
    }

    protected void writeBody(HttpURLConnection conn)
            throws IOException
    {
        final String json = getEntity();

        if (json == null)
        {
            return;
        }

        DataOutputStream dos = null;
        try
        {
            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(json.getBytes(NetworkHelper.SERVER_ENCODING));
            dos.flush();
        } finally
        {
            if (dos != null)
            {
                dos.close();
            }
        }
    }

    abstract protected String getEntity()
            throws UnsupportedEncodingException;
}
