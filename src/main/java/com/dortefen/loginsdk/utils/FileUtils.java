/*
 * Reads, writes and deletes small UTF-8 text files by directory and name. init creates the app's
 * files directory through AppConfig2.context, and does nothing while that context is unset.
 */
package com.dortefen.loginsdk.utils;

import com.dortefen.loginsdk.data.AppConfig2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small text files in the app's files directory.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Makes sure the files directory exists. */
    public static void init() {
        if (AppConfig2.context != null) {
            AppConfig2.context.getFilesDir().mkdirs();
        }
    }

    /** The file's text, or null when it does not exist. */
    public static String readFile(String dir, String name) throws IOException {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length, and the loop keeps reading because one read
        // may return fewer bytes than asked; it stops when the buffer is full or the stream ends.
        byte[] buffer = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    public static void writeFile(String dir, String name, String content) throws IOException {
        // Missing parent directories are created first; an existing file is truncated and
        // replaced, not appended to.
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean deleteFile(String dir, String name) {
        // False when the file is absent or could not be removed.
        return new File(dir, name).delete();
    }
}
