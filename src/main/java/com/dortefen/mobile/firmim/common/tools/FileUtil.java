package com.dortefen.mobile.firmim.common.tools;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.imkit.utils.IMFileUtils;
import com.dortefen.mobile.imkit.utils.Utils;

import java.io.File;

/**
 * The app shell's file helpers: the update package goes to the installer through the app's
 * FileProvider, a shared uri is read as a path.
 */
public class FileUtil {

    public static void installApk(Context context, String apkPath) {
        Utils.openFile(new File(apkPath), context);
    }

    public static String getFilePathByUri(Context context, Uri uri) {
        return IMFileUtils.getFilePathByUri(context, uri);
    }
}
