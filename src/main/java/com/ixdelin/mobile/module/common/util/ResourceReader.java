/*
 * Reads a stream in 4096-byte chunks into memory, then decodes the whole as UTF-8 and closes the
 * stream.
 */
package com.ixdelin.mobile.module.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource or any stream into a UTF-8 string.
 */
public class ResourceReader {

    public static String readString(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            inputStream.close();
            // Decoding only after every byte is read keeps a multi-byte character that was split
            // across two chunks whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.log("ResourceReader: " + e);
            // A read failure is logged and gives an empty string, the same result as an empty
            // stream.
            return "";
        }
    }
}
