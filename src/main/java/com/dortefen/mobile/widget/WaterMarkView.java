/*
 * Draws a non-empty text in a grid over a canvas rotated 30 degrees counter-clockwise about the
 * view's center. setText stores the text, turning null into empty, and asks for a redraw.
 */
package com.dortefen.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.mobile.widget.guideview.DimenUtil;

/**
 * Covers its area with the given text (the viewer's name), repeated in tilted rows in a light
 * grey, so screenshots show who took them.
 */
public class WaterMarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#14000000"));
        paint.setTextSize(DimenUtil.dp2px(context, 14));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        // Columns are the text's width plus 60dp apart, and rows are 100dp apart.
        float stepX = paint.measureText(text) + DimenUtil.dp2px(getContext(), 60);
        float stepY = DimenUtil.dp2px(getContext(), 100);
        int save = canvas.save();
        canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
        // The grid runs from -size to 2*size on both axes, past the view's bounds, so the rotated
        // grid still covers every corner. A 1000x600 view draws rows from y = -1000 up to just
        // under 2000.
        int size = Math.max(getWidth(), getHeight());
        for (float y = -size; y < size * 2; y += stepY) {
            for (float x = -size; x < size * 2; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restoreToCount(save);
    }
}
