/*
 * Lazily resolves app-wide directories under the internal cache root. init stores that root, and
 * each getter creates its named subdirectory on first call and caches the File for later calls.
 * Getters depend on init having run: before it the root is null, and File(null, name) resolves to
 * a relative path such as "apk".
 */
package com.dortefen.mobile.imlib.file;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

class CommonPath extends Path{

    /**
     * Root path ending in a separator, set by init from the context's cache directory.
     */
    private String rootDir;
    private File apkDir;

    private File cacheDir;

    private File downloadDir;
    private File imageCacheDir;
    private File logDir;


    public File getApk() {
        if (apkDir == null) {
            apkDir = createDirectory(rootDir , "apk");
        }
        return apkDir;
    }


    public File getCache() {
        if (cacheDir==null){
            cacheDir = createDirectory(rootDir , "cache");
        }
        return cacheDir;
    }

    public File getDownload() {
        if (downloadDir == null) {
            downloadDir = createDirectory(rootDir , "download");
        }
        return downloadDir;
    }

    public File getImageCachPath() {
        if (imageCacheDir == null) {
            imageCacheDir = createDirectory(rootDir, "img");
        }
        return imageCacheDir;
    }

    public File getLog() {
        if (logDir == null) {
            logDir = createDirectory(rootDir , "log");
        }
        return logDir;
    }

    public void init(@NonNull Context context){
        rootDir = getCacheDirectory(context);
    }
}
