package com.fenrolor.injectablehelper.network;

import java.io.IOException;
import java.io.OutputStream;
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

        // Only a text view of the bytes: writeBody below sends the bytes themselves.
        return new String(data);
    }

    @Override
    protected void writeBody(HttpURLConnection conn)
            throws IOException
    {
        // The bytes are sent as they are, with no charset decoding and encoding them again.
        if (data == null)
        {
            return;
        }

        try (OutputStream out = conn.getOutputStream())
        {
            out.write(data);
        }
    }

    @Override
    public void setContentType(HttpURLConnection conn)
    {
        // The content type given to the constructor replaces the JSON default and is sent as is.
        conn.setRequestProperty("Content-Type", contentType);
    }
}
