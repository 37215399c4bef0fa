/*
 * Whole-file byte helpers: writeBytes writes or appends an array to a path, and readBytes reads a
 * file fully into memory. Errors are absorbed, so a failed write leaves no trace, and a missing or
 * unreadable file gives null.
 */
package com.igexin.push.extension.distribution.gws.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtils2 {
    private static final String TAG = "FileUtils";

    private static void writeBytes(byte[] data, String path, boolean append) {
        FileOutputStream fos = null;
        try {
            // With append false the file is truncated; a missing parent directory or a path that
            // cannot be opened throws here and is silently ignored.
            fos = new FileOutputStream(new File(path), append);
            fos.write(data);
        } catch (Exception error) {
            // ignored; the stream is closed below
        } finally {
            if (fos != null) {
                try {
                    // Flushes and closes even after a failed write; errors from either call are
                    // dropped.
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static byte[] readBytes(String path) {
        File configFile = new File(path);
        byte[] result = null;
        // A path that exists but is a directory gets past this check, then fails to open; the
        // error is logged and null is returned.
        if (configFile.exists()) {
            FileInputStream in = null;
            ByteArrayOutputStream out = null;
            // Reads in 1024-byte chunks until read returns -1; a 2500-byte file is read as 1024,
            // 1024 and 452 bytes.
            byte[] buff = new byte[1024];
            int len;
            try {
                in = new FileInputStream(path);
                out = new ByteArrayOutputStream();
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                // Set only after the whole file has been read, so an error partway through returns
                // null rather than a partial array.
                result = out.toByteArray();
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            Logger2.debug(TAG, "|get data from file = " + path + " file not exist ######");

        }
        return result;
    }
}
