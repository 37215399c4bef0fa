package com.dortefen.mobile.base.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The shared storage: whether it is mounted and its root path, ending with a separator.
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * The app's own folder on the shared storage (needs no permission).
     */
    public static String getSDCardPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir.getPath() : context.getFilesDir().getPath()) + File.separator;
    }
}
