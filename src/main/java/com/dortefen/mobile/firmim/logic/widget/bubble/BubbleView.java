/*
 * Draws a single bubble whose x is set by BubbleContainer. Its colour is fixed at construction and
 * exposed through getBubbleColor.
 */
package com.dortefen.mobile.firmim.logic.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One bubble of the refresh header: a filled circle of its colour, centred on its x.
 */
class BubbleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bubbleColor;
    private float bubbleX;

    BubbleView(Context context, int bubbleColor) {
        super(context);
        this.bubbleColor = bubbleColor;
        paint.setColor(bubbleColor);
    }

    int getBubbleColor() {
        return bubbleColor;
    }

    float getBubbleX() {
        return bubbleX;
    }

    /**
     * Invalidates so that a new x is drawn on the next frame.
     */
    void setBubbleX(float bubbleX) {
        this.bubbleX = bubbleX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a sixth of the height, so the bubble fills the middle third vertically.
        // For example, a height of 60 gives radius 10 at y 30.
        canvas.drawCircle(bubbleX, getHeight() / 2f, getHeight() / 6f, paint);
    }
}
