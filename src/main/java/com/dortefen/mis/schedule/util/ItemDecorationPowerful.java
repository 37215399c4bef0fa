package com.dortefen.mis.schedule.util;

import com.dortefen.mis.schedule.widget.RecycleViewDivider;

/**
 * A divider of one colour and width between the columns (orientation 0, horizontal) or rows
 * (1, vertical) of a list, indented at the start by the optional inset.
 */
public class ItemDecorationPowerful extends RecycleViewDivider {

    public ItemDecorationPowerful(int orientation, int color, int width) {
        this(orientation, color, width, 0);
    }

    public ItemDecorationPowerful(int orientation, int color, int width, int inset) {
        super(null, orientation);
        setColor(color);
        setWidth(width);
        setInset(inset);
    }
}
