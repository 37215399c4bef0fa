/*
 * Places every visible child, centred, inside a sub-rectangle given as percentages of the layout's
 * own size, and recomputes the pixel rectangle on each measure and layout pass. setPosition stores
 * the four percentages and requests a new layout. When dragging is on, each touch move shifts x
 * and y by the finger's travel, converted to percent and clamped so the rectangle stays inside the
 * layout.
 */
package com.dortefen.android.wrtckit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in a rectangle given in percent of its own size (x, y, width, height).
 * A draggable layout moves that rectangle with the finger.
 */
public class PercentFrameLayout extends ViewGroup {

    /**
     * Each value is a percent of this view's width or height, from 0 to 100. The defaults cover
     * the whole view.
     */
    private float xPercent = 0;
    private float yPercent = 0;
    private float widthPercent = 100;
    private float heightPercent = 100;
    private boolean draggable;
    private float lastX;
    private float lastY;

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(float xPercent, float yPercent, float widthPercent, float heightPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        requestLayout();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false lets children show their pressed state at once instead of after the
        // scroll-detection delay.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified spec, the size falls back to Integer.MAX_VALUE, so this layout
        // relies on its parent for a bounded or exact size.
        int width = getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        int height = getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // AT_MOST lets a child be smaller than the sub-rectangle. For example, 50% of 1080 px caps
        // a child at 540 px.
        int childWidthSpec = MeasureSpec.makeMeasureSpec((int) (width * widthPercent / 100), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec((int) (height * heightPercent / 100), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int subLeft = (int) (width * xPercent / 100);
        int subTop = (int) (height * yPercent / 100);
        int subWidth = (int) (width * widthPercent / 100);
        int subHeight = (int) (height * heightPercent / 100);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Centres the child in the sub-rectangle: with subLeft 540 and subWidth 540, a 400
                // px child gets left 540 + 70 = 610.
                int childLeft = subLeft + (subWidth - child.getMeasuredWidth()) / 2;
                int childTop = subTop + (subHeight - child.getMeasuredHeight()) / 2;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When dragging is off or the view has no size yet, default handling applies. The size
        // check also prevents the division by zero below.
        if (!draggable || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Consuming DOWN is required to receive the MOVE events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger travel becomes a percent of the layout's size: 54 px on a 1080 px width
                // is 5%. lastX and lastY then advance, so each move adds only its own step.
                float dx = (event.getX() - lastX) * 100 / getWidth();
                float dy = (event.getY() - lastY) * 100 / getHeight();
                lastX = event.getX();
                lastY = event.getY();
                // Clamps so the rectangle stays inside the layout: with a width of 30%, x stays
                // between 0 and 70.
                setPosition(Math.max(0, Math.min(100 - widthPercent, xPercent + dx)),
                        Math.max(0, Math.min(100 - heightPercent, yPercent + dy)), widthPercent, heightPercent);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
