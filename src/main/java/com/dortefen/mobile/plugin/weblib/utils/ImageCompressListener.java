/*
 * Compression callbacks: onStart, then onSuccess with output path or onError.
 */
package com.dortefen.mobile.plugin.weblib.utils;

/**
 * 压缩回调接口
 */

public interface ImageCompressListener {
    void onStart();

    void onError(String e);

    void onSuccess(String absPath);
}
