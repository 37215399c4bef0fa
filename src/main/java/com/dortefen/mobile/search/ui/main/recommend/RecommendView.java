package com.dortefen.mobile.search.ui.main.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.mobile.search.ui.main.OnQueryClick;

/**
 * Recommended words under the search box; a chosen word goes to the query listener.
 */
public class RecommendView extends LinearLayout {
    private OnQueryClick queryListener;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setVisibility(View.GONE);
    }

    public void setOnQueryClick(OnQueryClick listener) {
        queryListener = listener;
    }
}
