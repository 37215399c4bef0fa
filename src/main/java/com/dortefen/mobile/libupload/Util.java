/*
 * Static helpers for the upload code: file-existence checks, file-name extraction, reversible
 * renaming that puts a random UUID before a Base64 form of the name, and reads of manifest
 * meta-data for the general and video upload hosts, app ids and buckets. Each meta-data reader
 * switches to a test key when isTestEnvironMent is true, then looks the key up in the
 * application's meta-data Bundle. The reader returns an empty string when the package lookup
 * fails, and null from Bundle.getString when the key is absent.
 */
package com.dortefen.mobile.libupload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.AppEnvironmentSetting;

import java.io.File;
import java.util.UUID;

public class Util {

    /**
     * Undoes renameToRandomName by decoding the name part and renaming the file back; it returns
     * the old path when File.renameTo reports failure.
     */
    static String renameToDecodedName(@NonNull String filePath) {
        File file = new File(filePath);
        String newPath = decodeFileName(filePath);
        boolean success = file.renameTo(new File(newPath));
        return success ? newPath : filePath;
    }

    private static String decodeFileName(@NonNull String filePath) {
        String fileName = getFileNameFromPath(filePath);
        String dir = filePath.substring(0, filePath.length() - fileName.length());
        // Drops the first 36 characters, the length of a UUID string, before decoding, and decodes
        // names of 36 characters or fewer whole. Example: dir/ followed by a 36-character UUID and
        // YS5qcGc decodes to dir/a.jpg.
        byte[] decode = Base64.decode(fileName.length() > 36 ? fileName.substring(36).getBytes() : fileName.getBytes(),
                Base64.NO_PADDING | Base64.NO_WRAP);
        // new String and getBytes both use the platform default charset, so the encode and decode
        // round trip depends on both sides running with the same one.
        return dir + new String(decode);
    }

    /**
     * Returns the original path when the rename fails, so the caller always gets a path to an
     * existing file name.
     */
    static String renameToRandomName(@NonNull String filePath) {
        File file = new File(filePath);
        String newFilePath = encodeFileName(filePath);
        boolean success = file.renameTo(new File(newFilePath));
        return success ? newFilePath : filePath;
    }

    static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    private static String encodeFileName(@NonNull String filePath) {
        String fileName = getFileNameFromPath(filePath);
        String dir = filePath.substring(0, filePath.length() - fileName.length());
        byte[] decode = Base64.encode(fileName.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP);
        // UUID.toString always yields 36 characters, which is the prefix length decodeFileName
        // strips. Example: a.jpg becomes a 36-character UUID followed by YS5qcGc.
        String newFileName = UUID.randomUUID().toString() + new String(decode);
        return dir + newFileName;
    }

    /**
     * Returns an empty string for null, for empty input and for a path with no separator. The
     * encode and decode helpers then treat the whole input as the directory part.
     */
    static String getFileNameFromPath(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return "";
        }
        int i = filePath.lastIndexOf(File.separator);
        if (i < 0) {
            return "";
        }
        return filePath.substring(i + 1);
    }

    /**
     * Null or empty paths count as missing without touching the file system.
     */
    static boolean fileExists(@Nullable String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * Uses WOS_API_HOST, or TEST_WOS_API_HOST in a test environment. NameNotFoundException only
     * prints its stack trace and leaves the empty default.
     */
    public static String getGeneralFileApiHost(Context context) {
        String key = "WOS_API_HOST";
        if (isTestEnvironMent()) {
            key = "TEST_WOS_API_HOST";
        }

        String host = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            host = app.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return host;
    }

    /**
     * Same pattern, but the test key adds a _TEST suffix instead of a TEST_ prefix.
     */
    public static String getGeneralFileAppId(Context context) {
        String key = "WOS_APP_ID";
        if (isTestEnvironMent()) {
            key = "WOS_APP_ID_TEST";
        }

        String appId = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = app.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * Same pattern as getGeneralFileAppId, with WOS_BUCKET_ID and WOS_BUCKET_ID_TEST.
     */
    public static String getGeneralFileBucket(Context context) {
        String key = "WOS_BUCKET_ID";
        if (isTestEnvironMent()) {
            key = "WOS_BUCKET_ID_TEST";
        }

        String bucket = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bucket = app.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bucket;
    }

    /**
     * Video keys carry a VIDEO_ prefix, and their test forms start with VIDEO_TEST_.
     */
    public static String getVideoFileApiHost(Context context) {
        String key = "VIDEO_WOS_API_HOST";
        if (isTestEnvironMent()) {
            key = "VIDEO_TEST_WOS_API_HOST";
        }

        String host = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            host = app.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return host;
    }

    public static String getVideoFileAppId(Context context) {
        String key = "VIDEO_WOS_APP_ID";
        if (isTestEnvironMent()) {
            key = "VIDEO_TEST_WOS_APP_ID";
        }

        String appId = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            appId = app.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }

    public static String getVideoFileBucket(Context context) {
        String key = "VIDEO_WOS_BUCKET_ID";
        if (isTestEnvironMent()) {
            key = "VIDEO_TEST_WOS_BUCKET_ID";
        }

        String bucket = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            bucket = app.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bucket;
    }

    public static boolean isTestEnvironMent() {
        //是否测试环镜
        int currentEnvironment = AppEnvironmentSetting.getCurrentEnvironment();
        // Environments 0 and 1 count as test; every other value selects the production keys.
        return currentEnvironment == 0
                || currentEnvironment == 1;
    }
}
