/*
 * Describes a fluent image request. Each setter returns a builder, so options, listener, thumbnail
 * and model can be chained, and into(ImageView) is the final call that takes the target view.
 */
package com.dortefen.mobile.imageloader.core;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dortefen.mobile.imageloader.listener.RichRequestListener;
import com.dortefen.mobile.imageloader.option.RichRequestOptions;

public interface RichRequestBuilder<T> {

    RichRequestBuilder apply(RichRequestOptions options);

    RichRequestBuilder listener(RichRequestListener listener);

    RichRequestBuilder thumbnail(float sizeMultiplier);

    RichRequestBuilder thumbnail(RichRequestBuilder thumbnailRequest);

    RichRequestBuilder load(T model);

    void into(@Nullable ImageView view);
}
