/*
 * Helpers for the downloader that check whether a file exists and take a file name from a URL.
 */
package com.dortefen.mobile.libdownloader;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

public class DownloadUtil {

    static boolean fileExists(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public static String getFileName(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        int index = url.lastIndexOf("/");
        if(index < 0){
            return "";
        }
        return url.substring(index + 1);
    }
}
