package com.dortefen.mobile.plugin.weblib.utils;

/**
 * 客户端调用工具类
 */

public class ImageCompress {

    /**
     * @param url URL地址
     * @param width 最大宽度
     * @param height 最大高度
     * @param maxLength 最大存储大小
     * @param listener 监听回调
     */
    public static void compressImageAsync(String url, int width, int height, int maxLength, ImageCompressListener listener) {
        // AsyncTask.execute must be called on the main thread. The numbers go in as strings, and
        // CompressTask parses them back.
        new CompressTask(listener).execute(url, String.valueOf(width), String.valueOf(height), String.valueOf(maxLength));
    }

    /**
     * @param url URL地址
     * @param width 最大宽度
     * @param height 最大高度
     * @param maxLength 最大存储大小
     */
    public static String compressImageSync(String url, int width, int height, int maxLength) {
        // Compresses on the calling thread.
        return ImageUtils.compressBitmap(url, width, height, maxLength);
    }
}
