/*
 * Copies an OkHttp response body into a file, making the file's parent folders first and closing
 * both streams once the copy ends or fails.
 */
package com.fenrolor.sfml.helpers;

import com.fenrolor.injectablehelper.InjectableHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class StreamToFileHelper extends InjectableHelper {

    /**
     * Writes the downloaded font to the file, creating its folder first.
     */
    public void createFontFile(File file, ResponseBody body) throws IOException {
        file.getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            // read gives -1 only at end of stream, and writing just the bytes read keeps a short
            // last chunk from adding stale buffer bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
