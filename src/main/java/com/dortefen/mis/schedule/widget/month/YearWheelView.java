/*
 * Shows a list of labels as one horizontal row of text views and tracks which one is selected.
 * setItems rebuilds the row and reapplies the stored selection. selectIndex highlights the chosen
 * label, greys the rest and scrolls toward it. A tap goes through selectIndex and then tells the
 * listener.
 */
package com.dortefen.mis.schedule.widget.month;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of items (the years) scrolled sideways; the tapped one becomes the selected one. */
public class YearWheelView extends HorizontalScrollView {

    /**
     * On every tap both methods are called, changed first and then selected, even when that item
     * was already selected; calling selectIndex from code notifies neither.
     */
    public interface OnWheelItemSelectedListener {
        void onWheelItemChanged(YearWheelView wheelView, int position);

        void onWheelItemSelected(YearWheelView wheelView, int position);
    }

    private final LinearLayout row;
    /**
     * -1 means nothing is selected; the index is kept across setItems, so a new list gets the same
     * position highlighted.
     */
    private int selectedIndex = -1;
    private OnWheelItemSelectedListener listener;

    public YearWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setItems(List<String> items) {
        row.removeAllViews();
        // 12dp in pixels, e.g. 36px at density 3.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            final int position = i;
            item.setOnClickListener(v -> {
                selectIndex(position);
                if (listener != null) {
                    listener.onWheelItemChanged(this, position);
                    listener.onWheelItemSelected(this, position);
                }
            });
            row.addView(item);
        }
        selectIndex(selectedIndex);
    }

    /** Marks the item at the index as selected and brings it into view. */
    public void selectIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == index ? 0xFFFF5319 : Color.DKGRAY);
        }
        if (index >= 0 && index < row.getChildCount()) {
            // Posted so the scroll uses positions after layout, because children just added by
            // setItems still report a left of 0; the item's left edge lands mid-view, e.g. left
            // 600 and width 400 scroll to 400.
            post(() -> smoothScrollTo(row.getChildAt(index).getLeft() - getWidth() / 2, 0));
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }
}
