/*
 * Shared helpers for the path classes: resolving the context's cache and files directories, and
 * creating a named subdirectory if it is absent.
 */
package com.dortefen.mobile.imlib.file;

import android.content.Context;

import java.io.File;

class Path {
    private static final String moduleTag = "mis";
    private File filesDirectory;

    Path() {
    }

    /**
     * The File is returned even if mkdirs fails, so callers can get a path that does not exist.
     */
    File createDirectory(String rootDir, String dirName) {
        File wDir = new File(rootDir, dirName);
        if (!wDir.exists()) {
            wDir.mkdirs();
        }
        return wDir;
    }

    String getCacheDirectory(Context context) {
        StringBuilder builder = new StringBuilder(context.getCacheDir().getAbsolutePath());
        builder.append(File.separator);
        return builder.toString();
    }

    /**
     * Memoized per instance: the first context's files directory is kept for later calls.
     */
    File getFilesDirectory(Context context){
        if (filesDirectory == null) {
            filesDirectory = context.getFilesDir();
        }
        return filesDirectory;
    }
}
