/*
 * Gives Glide a circle-crop bitmap transformation whose cache identity is a fixed string, so every
 * instance counts as the same transformation for caching.
 */
package com.dortefen.mis.schedule.widget;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops avatars to a circle for Glide.
 */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "com.dortefen.mis.schedule.widget.CircleTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's helper crops and scales the image to a circle of the requested size, drawing
        // into a bitmap taken from the pool.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The fixed ID keeps the disk-cache keys for this crop the same across instances.
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // All instances are interchangeable, which matches hashCode, since it depends only on ID.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
