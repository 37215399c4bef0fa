/*
 * Sizes and crops chat images for display. The scale methods map an image's pixel size onto a few
 * dp-based bounds, which are computed once at class load from the application context. Very tall
 * or very wide images are flagged as large-scale. centerCrop draws a bitmap scaled and centered
 * into a target size, optionally into a bitmap the caller supplies. scaleImageSize and
 * scaleImageSize2 change the ImageSize passed in and return it, except for early returns that
 * build a new one.
 */
package com.dortefen.mobile.imkit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Locale;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody.ImageSize;

public class ChatImageUtil {
    private static final float MAX_ASPECT_RATIO = 3f;
    private static final float MIN_ASPECT_RATIO = 1 / 3f;
    /**
     * Resolved from BaseApplication's context when the class loads, so that context must exist
     * before any member is first used.
     */
    private static final float NARROW_SIZE = SizeUtils.dp2px(BaseApplication.getAppContext(), 80);
    private static final float MEDIUM_SIZE = SizeUtils.dp2px(BaseApplication.getAppContext(), 100);
    public static final float MAX_SIZE = SizeUtils.dp2px(BaseApplication.getAppContext(), 200);
    public static final float MIN_SIZE = SizeUtils.dp2px(BaseApplication.getAppContext(), 64 - 18);
    private static final float SQUARE_ASPECT_RATIO = 1f;

    private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        // When the source reports no config, ARGB_8888 is used for the newly created bitmap.
        Bitmap.Config result = bitmap.getConfig();
        if (result == null) {
            result = Bitmap.Config.ARGB_8888;
        }
        return result;
    }

    public static Bitmap centerCrop(Bitmap reuse, Bitmap inner, int toWidth, int toHeight) {
        if (inner == null) {
            return null;
        }

        // Returns the input itself, not a copy, when no scaling is needed, and reuse is then left
        // untouched.
        if (inner.getWidth() == toWidth && inner.getHeight() == toHeight) {
            return inner;
        }

        Matrix m = new Matrix();
        float scale;
        float dx = 0, dy = 0;
        // Compares aspect ratios by cross-multiplying; a wider source is scaled to the target
        // height and centered horizontally. Example: 400x200 into 100x100 gives 40000 > 20000, so
        // scale is 0.5 and dx is (100 - 200) * 0.5 = -50, which shifts the image 50 px left.
        if (inner.getWidth() * toHeight > toWidth * inner.getHeight()) {
            scale = (float) toHeight / (float) inner.getHeight();
            dx = (toWidth - inner.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) toWidth / (float) inner.getWidth();
            dy = (toHeight - inner.getHeight() * scale) * 0.5f;
        }

        m.setScale(scale, scale);
        // Offsets are rounded to whole pixels by adding 0.5 before truncating.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // A supplied reuse bitmap is drawn into as it is; its size is not checked against toWidth
        // and toHeight.
        Bitmap result = reuse;
        if (result == null) {
            result = Bitmap.createBitmap(toWidth, toHeight, getConfigOrDefault(inner));
        }

        // Carries the source's alpha flag over to the target so that transparency is kept.
        TransformationUtils.setAlpha(inner, result);

        Canvas canvas = new Canvas(result);
        // Filtering smooths the scaled pixels and dithering reduces banding.
        canvas.drawBitmap(inner, m, new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));

        return result;
    }

    public static boolean isGif(String filePath) {
        if (filePath == null) {
            return false;
        }

        // Locale.ROOT keeps the uppercase conversion independent of the device language.
        return filePath.toUpperCase(Locale.ROOT).endsWith(".GIF");
    }

    public static ImageSize scaleImageSize(ImageSize size) {
        // Missing or non-positive sizes get a MAX_SIZE square.
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return new ImageSize((int) MAX_SIZE, (int) MAX_SIZE);
        }
        // Images whose sides are both no larger than MIN_SIZE are enlarged to a MIN_SIZE square.
        if (size.getWidth() <= MIN_SIZE && size.getHeight() <= MIN_SIZE) {
            return new ImageSize((int) MIN_SIZE, (int) MIN_SIZE);
        }

        float width = size.getWidth();
        float height = size.getHeight();
        // The ratio is the long side over the short side, so it is always at least 1 and only the
        // upper bound decides the branch. Example: 100x200 has ratio 2 and becomes width MAX_SIZE,
        // height 2 * MAX_SIZE.
        float ratio = Math.max(width, height) / Math.min(width, height);
        if (ratio >= SQUARE_ASPECT_RATIO && ratio <= MAX_ASPECT_RATIO) {
            if (width < height) {
                width = MAX_SIZE;
                height = width / size.getWidth() * size.getHeight();
            } else {
                height = MAX_SIZE;
                width = height / size.getHeight() * size.getWidth();
            }
        } else {
            // Beyond 3:1 the box is fixed: MEDIUM_SIZE by MAX_SIZE for tall images and MAX_SIZE by
            // NARROW_SIZE for wide ones, with setLargeScale marking the result.
            if (width < height) {
                width = MEDIUM_SIZE;
                height = MAX_SIZE;
            } else {
                width = MAX_SIZE;
                height = NARROW_SIZE;
            }
            size.setLargeScale(true);
        }

        size.setWidth((int) width);
        size.setHeight((int) height);
        return size;
    }

    public static ImageSize scaleImageSize2(ImageSize size) {
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return new ImageSize((int) MAX_SIZE, (int) MAX_SIZE);
        }

        float width = size.getWidth();
        float height = size.getHeight();
        // The ratio is width over height, so below 1 is portrait and above 1 is landscape.
        // Example: 100x200 gives 0.5, so height becomes MAX_SIZE and width becomes MAX_SIZE * 0.5.
        float ratio = width / height;
        if (ratio < SQUARE_ASPECT_RATIO && ratio >= MIN_ASPECT_RATIO) {
            height = MAX_SIZE;
            width = height * ratio;
        } else if (ratio < MIN_ASPECT_RATIO) {
            width = MEDIUM_SIZE;
            height = MAX_SIZE;
            size.setLargeScale(true);
        } else if (ratio == SQUARE_ASPECT_RATIO) {
            width = MAX_SIZE;
            height = MAX_SIZE;
        } else if (ratio >= SQUARE_ASPECT_RATIO && ratio <= MAX_ASPECT_RATIO) {
            width = MAX_SIZE;
            height = width / ratio;
        } else if (ratio > MAX_ASPECT_RATIO) {
            width = MAX_SIZE;
            height = NARROW_SIZE;
            size.setLargeScale(true);
        }

        size.setWidth((int) width);
        size.setHeight((int) height);
        return size;
    }

    /**
     * Only shrinks: the height is fitted first, then the width, keeping the aspect ratio with
     * integer division. Example: 400x800 into 300x400 gives 200x400. Returns a new ImageSize and
     * leaves size unchanged; size must not be null.
     */
    public static ImageSize scaleImageSizeWrapContent(ImageSize size, int fitWidth, int fitHeight) {
        int width = size.getWidth();
        int height = size.getHeight();

        if (height > fitHeight) {
            width = width * fitHeight / height;
            height = fitHeight;
        }

        if (width > fitWidth) {
            height = height * fitWidth / width;
            width = fitWidth;
        }

        ImageSize imageSize = new ImageSize();
        imageSize.setWidth(width);
        imageSize.setHeight(height);
        return imageSize;
    }
}
