/*
 * Declares the entry point that turns a model into a request builder of type T. It has one load
 * overload per source, from bitmaps and drawables to strings, URIs, files, resource ids, URLs and
 * byte arrays, plus a catch-all Object overload. It also pauses and resumes requests for a
 * Context.
 */
package com.dortefen.mobile.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;
import java.net.URL;

public interface RichRequestMgr<T extends RichRequestBuilder> {

    void pauseRequests(Context context);

    void resumeRequests(Context context);

    @NonNull
    T load(@Nullable Bitmap bitmap);

    @NonNull
    T load(@Nullable Drawable drawable);

    @NonNull
    T load(@Nullable String string);

    @NonNull
    T load(@Nullable Uri uri);

    @NonNull
    T load(@Nullable File file);

    @NonNull
    T load(@RawRes @DrawableRes @Nullable Integer resourceId);

    @NonNull
    T load(@Nullable URL url);

    @NonNull
    T load(@Nullable byte[] model);

    @NonNull
    T load(@Nullable Object model);

}
