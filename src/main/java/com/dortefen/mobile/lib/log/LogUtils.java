/*
 * File and exception helpers for the logging package. writeString2File creates the parent
 * directories and the file when needed, then overwrites the file with the given text. getThrowable
 * renders a stack trace as a string.
 */
package com.dortefen.mobile.lib.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

final class LogUtils {

    /**
     * True if the path already is a directory or mkdirs created it; false for null or for an
     * existing non-directory.
     */
    private static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Returns false when the path exists as a directory, when the parent cannot be made, or when
     * createNewFile fails.
     */
    static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    static String getThrowable(Throwable throwable) {
        if (throwable == null) return null;
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

    static void writeString2File(File file, String content) {
        if (file == null || content == null) return;
        if (!createOrExistsFile(file)) return;
        FileWriter fileWriter = null;
        try {
            // Opened with append set to false, so earlier content is replaced.
            fileWriter = new FileWriter(file, false);
            fileWriter.write(content);
        } catch (IOException e) {
            MisLog.e("LogUtils.writeString2File", e);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
