/*
 * Copies an input stream into a byte array in 1024-byte chunks until read returns -1, then closes
 * the stream, so an empty stream yields an empty array.
 */
package com.veltevex.appsolution.config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a stream to its end.
 */
public class getByteArr {
    public static byte[] read(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }
}
