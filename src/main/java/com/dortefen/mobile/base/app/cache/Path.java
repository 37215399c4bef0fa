/*
 * Shared helpers for the path classes: base folders derived from a Context, and folders created on
 * demand.
 */
package com.dortefen.mobile.base.app.cache;

import android.content.Context;

import java.io.File;

class Path {
    private static final String MASTER_FOLDER = "mis";

    private File storageDir;

    String getMisFolder(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    String getMisPrivateFolder(Context context) {
        // getDir creates the folder if needed. Android stores the name misuser as app_misuser.
        return context.getDir(MASTER_FOLDER + "user", Context.MODE_PRIVATE) + File.separator;
    }

    File getStorageDir(Context context) {
        if (storageDir == null) {
            // Cached after the first call, so any later Context is ignored.
            storageDir = context.getFilesDir();
        }
        return storageDir;
    }

    File initFile(String prefix, String suffix) {
        File folder = new File(prefix, suffix);
        if (!folder.exists()) {
            // Also creates missing parent folders. The File is returned whatever mkdirs reports.
            folder.mkdirs();
        }
        return folder;
    }
}
