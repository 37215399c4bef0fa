/*
 * Shows one StickerText as a view that sizes itself to its text. onMeasure takes the text's width
 * and font height plus padding on each side, drawContent paints the optional rounded box and the
 * text from (0, 0), and onDraw adds a frame while the view is selected. A drag moves the view by
 * adding raw screen deltas to its translation, and a gesture that never moved toggles the
 * selection. ImageEditView.render also calls drawContent to bake stickers into the image, so
 * drawContent must depend only on the view's size and paints.
 */
package com.dortefen.mobile.imageeditor.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.mobile.imageeditor.ImageEditorManager;
import com.dortefen.mobile.imageeditor.bean.StickerText;
import com.dortefen.mobile.imageeditor.util.Utils;

/**
 * A text sticker on the edit canvas: the text (on a box of its colour when asked), moved with a
 * finger; a tap selects it and shows its frame.
 */
@SuppressLint("ViewConstructor")
public class StickerView extends View {

    /**
     * Draws the frame of the selected sticker; set on ImageEditorManager to replace the plain one.
     */
    public interface IRectRender {
        void onRectRender(Canvas canvas, RectF frame);
    }

    private final StickerText stickerText;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Space in pixels (8dp) between the text and each edge of the view.
     */
    private final int padding;
    /**
     * Corner radius in pixels (6dp) of the background box.
     */
    private final float radius;
    /**
     * Last raw pointer position; it is updated after every move, so each move applies only the
     * change since the previous event.
     */
    private float downX;
    private float downY;
    /**
     * Whether any move in the current gesture had a nonzero delta; ACTION_UP uses it to tell a tap
     * from a drag.
     */
    private boolean moved;

    public StickerView(Context context, StickerText stickerText) {
        super(context);
        this.stickerText = stickerText;
        padding = Utils.dip2px(context, 8);
        radius = Utils.dip2px(context, 6);
        textPaint.setTextSize(Utils.dip2px(context, 22));
        boolean box = stickerText.isDrawBackground();
        // With a box, the text takes a contrasting colour: black on a white box, white on a box of
        // any other colour. Without a box, the text takes the sticker's colour.
        textPaint.setColor(box ? (stickerText.getColor() == Color.WHITE ? Color.BLACK : Color.WHITE) : stickerText.getColor());
        boxPaint.setColor(stickerText.getColor());
    }

    public StickerText getStickerText() {
        return stickerText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String text = stickerText.getText() == null ? "" : stickerText.getText();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Example at density 3: padding is (int)(24 + 0.5) = 24, so text 100.3 px wide gives ceil
        // 101 + 48 = 149 px.
        int width = (int) Math.ceil(textPaint.measureText(text)) + padding * 2;
        // The ascent is negative, so descent minus ascent is the full line height.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + padding * 2;
        setMeasuredDimension(width, height);
    }

    /**
     * The sticker's own look, at its own size from (0, 0); the saved image draws it the same way.
     */
    public void drawContent(Canvas canvas) {
        if (stickerText.isDrawBackground()) {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, boxPaint);
        }
        String text = stickerText.getText() == null ? "" : stickerText.getText();
        // Putting the baseline at padding minus the ascent places the top of the line exactly at
        // padding.
        canvas.drawText(text, padding, padding - textPaint.getFontMetrics().ascent, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
        if (isSelected()) {
            // Inset by one pixel so the 2-pixel stroke, which is centred on the rectangle, stays
            // inside the view's bounds.
            RectF frame = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
            IRectRender render = ImageEditorManager.getInstance().getGlobalStickerRectRender();
            if (render != null) {
                render.onRectRender(canvas, frame);
            } else {
                Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                framePaint.setStyle(Paint.Style.STROKE);
                framePaint.setStrokeWidth(2);
                framePaint.setColor(Color.WHITE);
                canvas.drawRect(frame, framePaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because moving the view shifts its own
                // coordinate space; view-relative deltas would be skewed by each translation.
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                setTranslationX(getTranslationX() + dx);
                setTranslationY(getTranslationY() + dy);
                downX = event.getRawX();
                downY = event.getRawY();
                // Stays true once any delta is nonzero, so shaking back to the start still counts
                // as a drag.
                moved = moved || dx != 0 || dy != 0;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap flips the selection, and invalidate redraws the view with or without
                    // the frame.
                    setSelected(!isSelected());
                    invalidate();
                }
                return true;
            default:
                // Every event is consumed, so the view keeps receiving the rest of a gesture it
                // started.
                return true;
        }
    }
}
