package com.dortefen.mobile.search.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout with an expanded state; the tags whose text is EXPAND_TAG or COLLAPSE_TAG switch it.
 */
public class FlowLayoutForceNewLine extends FlowLayout {
    public static final String EXPAND_TAG = "expand";
    public static final String COLLAPSE_TAG = "collapse";

    public boolean expanded = false;

    public FlowLayoutForceNewLine(Context context) {
        this(context, null);
    }

    public FlowLayoutForceNewLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
