/*
 * Receives the outcome of ImageLoader.loadAndGetBitmap: a decoded bitmap or a failure.
 */
package com.dortefen.mobile.imlib.image;

import android.graphics.Bitmap;

/**
 * 获取图片
 */
public interface ILoadImageListener {
    void loadImageSuccess(Bitmap bitmap);

    void loadImageFail();
}
