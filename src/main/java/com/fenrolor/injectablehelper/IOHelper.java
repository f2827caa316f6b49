/*
 * Reads raw resources and turns streams into text. getInputStream opens a raw resource through the
 * ContextHelper context and returns null when there is no context. toString drains a stream with
 * the platform default charset and leaves it open, so the caller must close it.
 */
package com.fenrolor.injectablehelper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOHelper extends InjectableHelper
{
    public InputStream getInputStream(int resId)
            throws IOException
    {
        Context context = HelperManager.getService(ContextHelper.class).getContext();
        if (context == null)
        {
            return null;
        }

        return context.getResources().openRawResource(resId);
    }

    public String toString(final InputStream stream)
            throws IOException
    {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        final StringBuilder sb = new StringBuilder();
        // Reads in chunks of 4096 chars, and only the first len chars of each read are appended,
        // so a short final read adds no stale characters.
        final char[] buffer = new char[4096];
        int len;
        while ((len = reader.read(buffer)) != -1)
        {
            sb.append(new String(buffer, 0, len));
        }
        return sb.toString();
    }
}
