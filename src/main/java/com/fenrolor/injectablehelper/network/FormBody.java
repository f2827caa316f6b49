/*
 * Builds an application/x-www-form-urlencoded body from an ordered list of name/value pairs, which
 * the inherited writeBody then sends as UTF-8 bytes.
 */
package com.fenrolor.injectablehelper.network;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

public class FormBody extends Body
{
    List<Pair<String, String>> pairs;

    public FormBody(List<Pair<String, String>> pairs)
    {
        this.pairs = pairs;
    }

    @Override
    public String getEntity()
            throws UnsupportedEncodingException
    {
        if (pairs == null)
        {
            return null;
        }

        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++)
        {
            final Pair<String, String> pair = pairs.get(i);
            // Pairs with a null value are dropped. Only the value is URL-encoded; the name is
            // appended as is. For example, [("a","x y"), ("b",null), ("c","1")] gives "a=x+y&c=1".
            if (pair.second == null)
            {
                continue;
            }
            // The separator goes only before the second and later kept pairs, so there is never a
            // leading or trailing "&".
            if (stringBuilder.length() > 0)
            {
                stringBuilder.append("&");
            }
            stringBuilder.append(pair.first + "=" + URLEncoder.encode(pair.second, "UTF-8"));
        }

        return stringBuilder.toString();
    }

    @Override
    public void setContentType(HttpURLConnection conn)
    {
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }
}
