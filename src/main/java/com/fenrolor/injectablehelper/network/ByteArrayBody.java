package com.fenrolor.injectablehelper.network;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class ByteArrayBody extends Body
{
    private final byte[] data;
    private final String contentType;

    public ByteArrayBody(byte[] data, String contentType)
    {
        this.data = data;
        this.contentType = contentType;
    }

    @Override
    protected String getEntity()
            throws UnsupportedEncodingException
    {
        if (data == null)
        {
            return null;
        }

        // The bytes become a String using the platform default charset, and writeBody then encodes
        // that String again as UTF-8.
        return new String(data);
    }

    @Override
    public void setContentType(HttpURLConnection conn)
    {
        // The content type given to the constructor replaces the JSON default and is sent as is.
        conn.setRequestProperty("Content-Type", contentType);
    }
}
