package com.dortefen.mobile.widget.itemdecoration;

import android.content.Context;

/**
 * List divider in the theme's divider drawable; orientation 1 (VERTICAL) draws a line under each
 * row, 0 (HORIZONTAL) one right of each item.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
