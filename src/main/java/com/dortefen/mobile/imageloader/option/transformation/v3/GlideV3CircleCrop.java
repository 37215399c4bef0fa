/*
 * A Glide BitmapTransformation that crops each bitmap to the circle of the requested size through
 * TransformationUtils.circleCrop, taking bitmaps from Glide's pool. Every instance is equal to
 * every other, with one hash and one disk-cache key built from ID, so Glide's caches treat results
 * from any instance as the same.
 */
package com.dortefen.mobile.imageloader.option.transformation.v3;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops the image to the circle inscribed in the target size.
 */
public class GlideV3CircleCrop extends BitmapTransformation {

    private static final String ID = "com.dortefen.mobile.imageloader.option.transformation.v3.GlideV3CircleCrop";

    public GlideV3CircleCrop(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The ID bytes make up the whole cache key, because the transformation has no parameters.
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideV3CircleCrop;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
