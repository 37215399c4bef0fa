/*
 * Glide bitmap transformation that scales the source uniformly until it covers the whole output
 * size and draws it from the top-left corner, clipping the overflow on the right or bottom. The
 * output bitmap is taken from Glide's pool. The disk cache key is the byte form of
 * `GlideRoundTransform`'s canonical class name.
 */
package com.dortefen.mobile.imkit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.dortefen.mobile.imkit.chat.view.GlideRoundTransform;

import java.security.MessageDigest;

public class MisImageTransformation extends BitmapTransformation {
    private String cacheKeySource = GlideRoundTransform.class.getCanonicalName();
    private byte[] cacheKeyBytes = cacheKeySource.getBytes();

    private static Bitmap.Config selectConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * If the source is null it returns null, and if it already matches the size it returns the
     * source itself. Otherwise the scale covers both sides: a 400x200 source into 100x100 gives
     * 400*100 > 200*100, so scale = 100/200 = 0.5, drawing 200x100 with the right half clipped.
     */
    private static Bitmap drawScaledBitmap(Bitmap target, Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        } else if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        } else {
            Matrix matrix = new Matrix();
            float scale;
            if (source.getWidth() * height > source.getHeight() * width) {
                scale = (float) height / (float) source.getHeight();
            } else {
                scale = (float) width / (float) source.getWidth();
            }

            matrix.setScale(scale, scale);
            Bitmap result = target;
            // Without a pooled target, a new bitmap is created with the source's config, or
            // ARGB_8888 when that config is null.
            if (target == null) {
                result = Bitmap.createBitmap(width, height, selectConfig(source));
            }

            TransformationUtils.setAlpha(source, result);
            (new Canvas(result)).drawBitmap(source, matrix, new Paint(6));
            return result;
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap.Config config;
        if (toTransform.getConfig() != null) {
            config = toTransform.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }

        // When the source already has the output size, `drawScaledBitmap` returns the source and
        // the pooled bitmap goes unused.
        Bitmap pooled = pool.get(outWidth, outHeight, config);
        Bitmap result = drawScaledBitmap(pooled, toTransform, outWidth, outHeight);
        if (pooled != null && pooled != result) {
            // returned to the pool for reuse, so it must not be recycled
            pool.put(pooled);
        }

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.cacheKeyBytes);
    }
}
