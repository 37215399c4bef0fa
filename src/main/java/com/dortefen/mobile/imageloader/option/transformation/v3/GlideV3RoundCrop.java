/*
 * Glide bitmap transformation that redraws a bitmap with rounded corners. transform hands the
 * source to applyRoundCrop, which paints it through a clamped BitmapShader onto an ARGB_8888
 * bitmap of the same size, reused from Glide's pool when one is free. The radius is fixed in
 * pixels at construction and also appears in getId.
 */
package com.dortefen.mobile.imageloader.option.transformation.v3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideV3RoundCrop extends BitmapTransformation {

    /**
     * Per instance, so each instance keeps the radius it was constructed with, getId included.
     */
    private final float cornerRadius;

    public GlideV3RoundCrop(Context context) {
        this(context, 4);
    }

    public GlideV3RoundCrop(Context context, int dp) {
        // Converts dp to pixels with the system display density; e.g. density 2.0 and the default
        // 4 dp give an 8 px radius, so getId ends in 8.
        cornerRadius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the output keeps the source bitmap's size.
        return applyRoundCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    private Bitmap applyRoundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // A null from the pool falls back to a freshly allocated bitmap.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        return result;
    }

    public String getId() {
        return getClass().getName() + Math.round(cornerRadius);
    }
}
