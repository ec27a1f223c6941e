/*
 * Reads an entire file from the app's assets into a string.
 */
package com.garvidor.ai.Zhilin.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonUtil {
    /**
     * Copies the asset in 1024-byte chunks into a memory buffer and decodes it with the platform
     * default charset via toString. On any IOException, including a missing asset, it prints the
     * trace and returns an empty string instead of throwing.
     */
    public static String getJson(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            is.close();
            outputStream.close();
            return outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
