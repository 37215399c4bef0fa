package com.dortefen.android.wrtckit.api;

import android.graphics.Bitmap;

/**
 * The host's image loader, for the peer's avatar.
 */
public interface ImageLoaderProvider {

    interface ImageListener {
        void onError();

        void onResponse(Bitmap bitmap, boolean isFromCache);
    }

    void loadImage(String url, ImageListener listener);
}
