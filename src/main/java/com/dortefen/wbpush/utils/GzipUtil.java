/*
 * Inflates a complete gzip byte array in memory, reading in 4 KB chunks. try-with-resources closes
 * the stream on success or failure. Data without a gzip header fails with an IOException when the
 * stream is opened.
 */
package com.dortefen.wbpush.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    public static byte[] decompress(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the data; the loop stops on any count that is not
            // positive.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
