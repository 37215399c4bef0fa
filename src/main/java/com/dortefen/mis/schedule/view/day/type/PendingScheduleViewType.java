/*
 * Draws a pending schedule as a tiled background image clipped to rounded corners, with a stroked
 * rounded border and the ellipsized text on top. The tile bitmap is decoded once in the
 * constructor. Each onDraw builds a new off-screen bitmap of the view's size, tiles it, rounds it
 * through getShapedBitmap, and draws it before the border and text. The border color follows
 * setBackgroundColor and the default and expired color methods.
 */
package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dortefen.mis.schedule.R;

/**
 * 待确认的日程
 */
public class PendingScheduleViewType extends ScheduleViewType {

    private final Paint mBorderPaint;
    private static final int BORDER_COLOR = Color.parseColor("#2453B3");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private static final int EXPIRED_BORDER_COLOR = Color.parseColor("#992453B3");
    private static final int EXPIRED_TEXT_COLOR = Color.parseColor("#FF333333");

    private final RectF mBorderRectF;

    private final Bitmap mBackgroundBitmap;
    private final int mBitmapWidth;
    private final int mBitmapHeight;

    private final float mRoundSize;


    public PendingScheduleViewType(Context context) {
        super(context);
        mLinePaint.setColor(Color.parseColor("#FFFF5319"));
        mTextPaint.setColor(Color.parseColor("#FF333333"));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(BORDER_COLOR);
        // The 4-pixel stroke is centred on the rectangle's edge, so half of it falls outside the
        // bounds.
        mBorderPaint.setStrokeWidth(4f);
        mBorderPaint.setAntiAlias(true);
        mBorderRectF = new RectF(0f, 0f, 0f, 0f);

        // The corner radius is 2dp in pixels, used for both the image clip and the border.
        mRoundSize = dp2px(context, 2);

        mBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.schedule_bg_event_pending);
        mBitmapWidth = mBackgroundBitmap.getWidth();
        mBitmapHeight = mBackgroundBitmap.getHeight();
    }

    /**
     * Builds an RGB_565 copy, which has no alpha. The area outside the rounded corners stays the
     * white filled in first, not transparent. Any exception during rendering returns null.
     */
    public Bitmap getShapedBitmap(Bitmap bitmap) {
        final Bitmap output;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Canvas canvas = new Canvas(output);
            final RectF rectF = new RectF(rect);
            float roundPx = mRoundSize;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRGB(255, 255, 255);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN together with the rounded clip path keeps the source pixels only inside the
            // rounded rectangle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Path clipPath = new Path();
            clipPath.addRoundRect(rectF, roundPx, roundPx, Path.Direction.CW);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (Exception exception) {
            //表示渲染会异常
            return null;
        }

        return output;
    }

    @Override
    public void onDraw(Canvas canvas, int width, int height) {
        // The image and border are skipped at zero size, where createBitmap could not make a
        // bitmap.
        if (height > 0 && width > 0) {
            //边框矩形
            mBorderRectF.left = 0;
            mBorderRectF.top = 0;
            mBorderRectF.right = width;
            mBorderRectF.bottom = height;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawRGB(255, 255, 255);
            // Tile counts are rounded up to cover the whole area. A height of 100 with 40-pixel
            // tiles gives 3, and the row loop's <= draws rows 0 to 3. Parts drawn past the
            // bitmap's edge are clipped away.
            int horizontalLength = (int) Math.ceil((1f * height) / mBitmapHeight);
            int verticalLength = (int) Math.ceil((1f * width) / mBitmapWidth);
            for (int i = 0; i <= horizontalLength; i++) {
                for (int j = 0; j < verticalLength; j++) {
                    bitmapCanvas.drawBitmap(mBackgroundBitmap, j * mBitmapWidth, i * mBitmapHeight, null);
                }
            }
            canvas.drawBitmap(getShapedBitmap(bitmap), 0, 0, null);

            //画上边框
            canvas.drawRoundRect(mBorderRectF, mRoundSize, mRoundSize, mBorderPaint);
        }
        // The text is drawn even when the size is zero. Its x is past the side line plus the left
        // margin, and its baseline is the top margin plus the text size.
        if (!TextUtils.isEmpty(mEllipsizeContentTxt)) {
            canvas.drawText(mEllipsizeContentTxt, mLineWidth + mTxtMarginLeft, mTxtMarginTop + mTextPaint.getTextSize(), mTextPaint);
        }

    }


    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The background color is also used for the border, as well as being passed to the
        // superclass.
        mBorderPaint.setColor(backgroundColor);
        super.setBackgroundColor(backgroundColor);
    }

    @Override
    protected void setDefaultColor() {
        mTextPaint.setColor(TEXT_COLOR);
        // The guard matters if this runs before mBorderPaint is assigned, which happens only after
        // super(context) returns.
        if (mBorderPaint != null) {
            mBorderPaint.setColor(BORDER_COLOR);
        }
    }

    @Override
    protected void setExpiredColor() {
        mTextPaint.setColor(EXPIRED_TEXT_COLOR);
        mBorderPaint.setColor(EXPIRED_BORDER_COLOR);
    }
}
