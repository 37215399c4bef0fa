/*
 * Lazily creates and caches the apk, cache, download and log folders under the app's cache
 * directory. init must run first, because while prefix is null new File(null, name) resolves name
 * relative to the working directory.
 */
package com.dortefen.mobile.base.app.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

class CommonPath extends Path{
    private String prefix;

    private File apk;
    private File cache;
    private File download;
    private File log;

    public File getApk() {
        if (apk == null) {
            // Built once and then reused. A folder deleted later is not recreated while this field
            // stays set.
            apk = initFile(prefix, "apk");
        }
        return apk;
    }

    public File getCache() {
        if (cache == null) {
            cache = initFile(prefix, "cache");
        }
        return cache;
    }

    public File getDownload() {
        if (download == null) {
            download = initFile(prefix, "download");
        }
        return download;
    }

    public File getLog() {
        if (log == null) {
            log = initFile(prefix, "log");
        }
        return log;
    }

    public void init(@NonNull Context context) {
        prefix = getMisFolder(context);
    }
}
