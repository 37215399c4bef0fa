package com.dortefen.wchat.lib.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * Image file facts for upload statistics.
 */
public class ImageUtils {
    /**
     * The format read from the file's header ("jpeg", "png", ...), or "" when it is not an image.
     */
    public static String getImageFormat(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mime = options.outMimeType;
        if (TextUtils.isEmpty(mime)) {
            return "";
        }
        int slash = mime.indexOf('/');
        return slash >= 0 ? mime.substring(slash + 1) : mime;
    }
}
