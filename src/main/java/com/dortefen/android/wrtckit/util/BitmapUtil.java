/*
 * Two bitmap helpers for avatars and backgrounds: one crops to a centred circle, the other blurs
 * cheaply by scaling down and back up. Both return null for a null source and otherwise return a
 * newly created bitmap.
 */
package com.dortefen.android.wrtckit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtil {

    /**
     * The largest centred circle of the picture, on a transparent square.
     */
    public static Bitmap circleBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the shader so the square's centre lines up with the picture's centre. A 200×100
        // source gives size 100 and offsets of -50 in x and 0 in y.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only pixels inside the circle are painted, so the corners stay transparent in the
        // ARGB_8888 output.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * A blurred copy for backgrounds: the picture shrunk to an eighth and drawn back at full size.
     */
    public static Bitmap fastBlur(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Each side is at least 1 px, so pictures smaller than 8 px still scale. A 100×60 picture
        // becomes 12×7 before it is scaled back up.
        int width = Math.max(1, source.getWidth() / 8);
        int height = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
