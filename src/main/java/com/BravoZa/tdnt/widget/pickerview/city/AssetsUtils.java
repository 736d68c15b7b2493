/*
 * Loads a whole asset file into one String, decoded as UTF-8.
 */
package com.BravoZa.tdnt.widget.pickerview.city;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * Reads a text file from assets as UTF-8; returns null when it cannot be read.
     */
    public static String getJsonDataFromAssets(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1 at end of stream. Decoding only once at
            // the end keeps multi-byte UTF-8 characters that are split across chunks intact.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // is stays null when open itself failed, so only a stream that was opened is closed;
            // an error while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
