package com.dortefen.mobile.imageviewer.ImageLoader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Puts one page's image into the viewer: the cover shows a quick thumbnail while the zoomable
 * view loads the image itself.
 */
public interface ImageLoader {

    void display(Context context, ImageView cover, SubsamplingScaleImageView bigImage, @DrawableRes int resource);

    /**
     * url is the page's image; isFull says it is a full-size original (fullUrl) not yet asked for.
     */
    void display(Context context, ImageView cover, SubsamplingScaleImageView bigImage,
                 String url, String thumbUrl, boolean isFull, String fullUrl);
}
