/*
 * Adds dp-based spacing around grid children. Full-width rows get side margins; other cells get an
 * outer edge margin, an inner gap and a bottom margin. Pixel sizes are computed once from the
 * first view's display metrics and cached.
 */
package com.dortefen.mobile.firmim.logic.home.home.topiclist;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格卡片的间距样式
 */
class VerticalGridCardSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int EDGE_SPACING_DP = 6;
    private static final int GAP_SPACING_DP = 4;
    private int edgeSpacingPx = -1;
    private int gapSpacingPx = -1;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (edgeSpacingPx == -1 || gapSpacingPx == -1) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            edgeSpacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_SPACING_DP, dm);
            gapSpacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_SPACING_DP, dm);
        }
        int position = parent.getChildAdapterPosition(view);
        // Position 0 keeps outRect as passed in, with no spacing added.
        if (position == 0) {
            return;
        }
        // Assumes a GridLayoutManager; any other manager makes this cast fail.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
        outRect.setEmpty();

        int spanSize = spanSizeLookup.getSpanSize(position);
        int spanCount = manager.getSpanCount();
        int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
        // With density 2.0, edge is 12px and gap is 8px, so two columns sit 16px apart and 12px
        // from each side.
        if (spanSize == spanCount) {
            outRect.left = outRect.right = edgeSpacingPx;
        } else if (spanIndex == 0) {
            outRect.left = edgeSpacingPx;
            outRect.right = gapSpacingPx;
            outRect.bottom = edgeSpacingPx;
        } else if (spanIndex == spanCount - 1) {
            outRect.left = gapSpacingPx;
            outRect.right = edgeSpacingPx;
            outRect.bottom = edgeSpacingPx;
        } else {
            // Reached only with more than two columns, for cells between the outer ones.
            outRect.left = gapSpacingPx;
            outRect.right = gapSpacingPx;
        }
    }
}
