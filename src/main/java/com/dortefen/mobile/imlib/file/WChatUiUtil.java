/*
 * Resolves and creates the directories where saved images and videos go. Images use the external
 * storage root when media is mounted, and videos use the external app cache; each falls back to
 * internal storage otherwise. Both paths are memoized in static fields on first call, so later
 * changes in storage state do not change them.
 */
package com.dortefen.mobile.imlib.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 用来处理UI层次，文件管理类等的跟UI的交互
 * 与视频或图片存储在哪个目录相关的
 */
public class WChatUiUtil {

    public static final String videoDirName = "WChat/video";
    public static final String imageDirName = "WChat/image";

    private static String saveImageDir;
    private static String saveVideoDir;

    /**
     * 创建目录
     *
     * @param savePath
     */
    public static void createFileDirectory(String savePath) {
        File fileDirectory = new File(savePath);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
    }

    /**
     * 获得缓存目录
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context, String dirName) {
        // Example: with media mounted and an external cache dir, "WChat/video" becomes "<external
        // cache>/WChat/video"; if getExternalCacheDir returns null, the internal cache dir is used
        // instead.
        String path = null;
        // SD卡可用
        if (sdcardAvailable()) {
            File f = context.getExternalCacheDir();
            if (f != null) {
                path = f.getAbsolutePath() + "/" + dirName;
            }
        }

        if (path == null) {
            path = context.getCacheDir().getAbsolutePath() + "/" + dirName;
        }
        return path;
    }

    /**
     * The context is only used in the fallback branch.
     */
    public static String getSDCardDirectory(Context context, String dirName) {
        String path;
        if (sdcardAvailable()) {
            StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
            builder.append("/").append(dirName);
            path = builder.toString();
        } else {
            path = getCachePath(context, dirName);
        }
        return path;
    }


    /**
     * 获取保存图片的目录
     *
     * @return
     */
    public static String getSaveImageFileDirectory(Context context) {
        // 保存图片到SD卡上
        if (TextUtils.isEmpty(saveImageDir)) {
            // Recomputed only while the cached value is empty, so the first result is kept for the
            // process lifetime.
            saveImageDir = getSDCardDirectory(context, imageDirName);
        }
        return saveImageDir;
    }

    /**
     * 视频存在缓存目录下
     * @param context
     * @return
     */
    public static String getSaveVideoFileDirectory(Context context){
        if (TextUtils.isEmpty(saveVideoDir)) {
            saveVideoDir = getCachePath(context, videoDirName);
        }

        return saveVideoDir;
    }


    /**
     * 判断SDCard是否可用
     */
    public static boolean sdcardAvailable() {
        boolean isAvailable = false;
        try {
            // Any exception from the state query is treated as unavailable.
            isAvailable = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
        }

        return isAvailable;

    }
}
