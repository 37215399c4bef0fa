/*
 * A Glide BitmapTransformation that redraws each bitmap onto a bitmap of the same size whose
 * corners are rounded to a radius in pixels. Glide treats two instances as the same transformation
 * when their radius matches, through equals, hashCode and updateDiskCacheKey. Its caches can then
 * reuse results across instances with an equal radius.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Objects;

public class GlideRoundTransform extends BitmapTransformation {

    public float radius = 0f;

    /**
     *  构造方法，默认圆角4dp
     */
    public GlideRoundTransform(Context context) {
        this(context , 4);
    }

    public GlideRoundTransform(Context context , int dp) {
        // The radius in pixels is the system display density times dp; for example, 4 dp at
        // density 3 gives 12.0.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private String canonicalName = GlideRoundTransform.class.getCanonicalName();

    private byte[] canonicalNameBytes = canonicalName.getBytes();
    private int cacheKeyInt;

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // Reuses a pooled ARGB_8888 bitmap of the input's size when Glide has one, and creates a
        // new bitmap otherwise.
        Bitmap output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // CLAMP tiling with a rectangle the size of the bitmap makes the shader paint the source
        // pixel for pixel, so drawRoundRect removes only the corners.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return output;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundTransform ) {
            GlideRoundTransform that = (GlideRoundTransform) o;
            return radius == that.radius ;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the input's size, whatever outWidth and outHeight ask for.
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key bytes are the class name, then the 4 bytes of the radius, then the 4 bytes of
        // cacheKeyInt. The radius here must match what equals compares, so equal transforms share
        // disk entries.
        messageDigest.update(canonicalNameBytes);
        messageDigest.update(ByteBuffer.allocate(Float.SIZE/8).putFloat(radius).array());
        messageDigest.update(ByteBuffer.allocate(Integer.SIZE/8).putInt(cacheKeyInt).array());
    }
}
