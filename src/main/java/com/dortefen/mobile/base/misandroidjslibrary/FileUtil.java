/*
 * Static helpers for file locations and MIME types: the app's internal cache directory with a
 * photos path under it, an external cache directory marked with .nomedia, a check for external
 * write permission, and a MIME lookup from a file suffix.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Computed once at class load as the public DCIM directory plus photos.
     */
    public static final String IMG_CACHE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "photos";

    /**
     * 获取内部储存的缓存目录
     *
     * @param context          上下文
     * @param preferExternal   未使用
     * @return 缓存路径
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = context.getCacheDir();
        // When getCacheDir returns null the path is built from the package name, and the directory
        // is not created here.
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * 获取外部储存目录
     *
     * @param context 上下文
     * @return 外部储存目录
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = context.getExternalCacheDir();
        // A missing directory is created with an empty .nomedia file inside. Null comes back only
        // if creation fails, while failing to write the marker is only printed.
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                return null;
            }
            try {
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dataDir;
    }

    /**
     * 图片缓存路径
     *
     * @param context 上下文
     * @return 图片路径
     */
    public static String getImageCachePath(Context context) {
        return getCacheDirectory(context, true).getAbsolutePath() + File.separator + "photos";
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static String getMIMETypeBySuffix(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            String fileExt = suffix;
            if (fileExt.startsWith(".")) {
                fileExt = suffix.replaceFirst(".", "");
            }

            fileExt = fileExt.toLowerCase();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }
        return "*/*";
    }
}
