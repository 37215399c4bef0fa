/*
 * Creates request builders for one context. Each load overload builds a new GlideV3RequestBuilder
 * with the context stored at construction and sets the given model on it, so builders never share
 * state. Pausing and resuming go straight to Glide for the context passed to those calls, which
 * need not be the stored one.
 */
package com.dortefen.mobile.imageloader.core.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imageloader.core.RichRequestMgr;

import java.io.File;
import java.net.URL;

public class GlideV3RequestMgr implements RichRequestMgr<GlideV3RequestBuilder> {

    /**
     * Captured once by the constructor and handed to every builder this manager creates.
     */
    private Context context;

    public GlideV3RequestMgr(Context context) {
        this.context = context;
    }

    @Override
    public void pauseRequests(Context context) {
        // Glide resolves its request manager from this argument, not from the stored field.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder<Bitmap> load(@Nullable Bitmap bitmap) {
        return new GlideV3RequestBuilder<Bitmap>(context).load(bitmap);
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder load(@Nullable Drawable drawable) {
        return new GlideV3RequestBuilder<>(context).load(drawable);
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder load(@Nullable String string) {
        return new GlideV3RequestBuilder<>(context).load(string);
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder load(@Nullable Uri uri) {
        return new GlideV3RequestBuilder<>(context).load(uri);
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder load(@Nullable File file) {
        return new GlideV3RequestBuilder<>(context).load(file);
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder load(@Nullable Integer resourceId) {
        return new GlideV3RequestBuilder<>(context).load(resourceId);
    }

    @Override
    public GlideV3RequestBuilder load(@Nullable URL url) {
        return new GlideV3RequestBuilder<>(context).load(url);
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder load(@Nullable byte[] model) {
        return new GlideV3RequestBuilder<>(context).load(model);
    }

    @Override
    @NonNull
    public GlideV3RequestBuilder load(@Nullable Object model) {
        // Null models are stored as given; the builder passes them to Glide only when into is
        // called.
        return new GlideV3RequestBuilder<>(context).load(model);
    }
}
