package com.dortefen.mobile.widget.video;

import android.widget.ImageView;

/** Loads the cover picture shown before a video plays into the given view. */
public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView iv);
}
