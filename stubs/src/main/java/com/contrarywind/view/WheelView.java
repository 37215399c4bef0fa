// Stand-in for WheelView (com.contrarywind:wheelview, not served): a one-line wheel that shows its
// adapter's current item; a tap on its lower half turns it to the next item, on its upper half to
// the one before, and tells the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String maxTextLength;
    private boolean cyclic;
    private int itemsVisibleCount = 5;
    private float lineSpacingMultiplier = 1f;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        this.currentItem = Math.max(0, Math.min(currentItem, count - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** A cyclic wheel turns from its last item to its first and back. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count;
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTypeface(Typeface font) {
        paint.setTypeface(font);
        invalidate();
    }

    public void setMaxTextLength(String text) {
        this.maxTextLength = text;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextColorCenter(int color) {
        paint.setColor(color);
    }

    /**
     * Only the release of a touch moves the wheel, by one item per tap; the library's wheel is
     * dragged and flung through its items.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter != null && adapter.getItemsCount() > 0) {
            int count = adapter.getItemsCount();
            int next = currentItem + (event.getY() > getHeight() / 2f ? 1 : -1);
            if (cyclic) {
                next = (next + count) % count;
            }
            if (next >= 0 && next < adapter.getItemsCount()) {
                currentItem = next;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(currentItem);
                }
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = maxTextLength == null ? 0 : (int) paint.measureText(maxTextLength);
        int height = (int) (paint.getTextSize() * itemsVisibleCount * lineSpacingMultiplier);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws just the current item at the centre, without the neighbouring rows or divider lines
     * that the library's wheel shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter != null && currentItem < adapter.getItemsCount()) {
            Object item = adapter.getItem(currentItem);
            canvas.drawText(String.valueOf(item), getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
