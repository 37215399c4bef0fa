package com.dortefen.wchat.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image sizes and the compression of pictures before they are sent.
 */
public class BitmapUtil {
    private static final int MAX_EDGE = 1920;
    private static final int QUALITY = 80;

    /**
     * Width and height of the image file; {0, 0} when it can't be read.
     */
    public static int[] imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Writes a JPEG copy, scaled so that its longer edge is at most MAX_EDGE, into the cache
     * folder and returns its path. An image that can't be decoded or written keeps its own path.
     */
    public static String compressImage(String path) {
        int[] size = imageSize(path);
        if (size[0] == 0 || size[1] == 0 || WChatEnvi.appContext == null) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(size[0], size[1]) > MAX_EDGE * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File dir = new File(WChatEnvi.appContext.getCacheDir(), "wchat_image");
        dir.mkdirs();
        File out = new File(dir, new File(path).getName().hashCode() + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            GLog.e("BitmapUtil", "compress failed: " + e.getMessage());
            return path;
        } finally {
            CloseUtil.closeQuietly(fos);
            bitmap.recycle();
        }
    }
}
