/*
 * Sets item offsets for a GridLayoutManager list: dp values are converted to pixels once in the
 * constructor, and each item gets verticalSpacing above and below plus left and right insets that
 * depend on its column. The insets split one width W across columns so that the first column has
 * no left inset and the last no right inset.
 */
package com.dortefen.mobile.imkit.conversation;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.util.PhoneUtil;

class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = SpaceItemDecoration.class.getName();

    private int itemSpacing;
    private int verticalSpacing;
    private int leftMargin;
    private int rightMargin;

    /**
     * @param verticalSpacing vertical spacing
     * @param itemSpacing     item spacing
     */
    public SpaceItemDecoration(int leftMargin, int rightMargin, int verticalSpacing, int itemSpacing) {
        DisplayMetrics dm = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        // applyDimension returns a float in pixels; the cast truncates, so 1.5 dp at density 3
        // gives 4.5 and becomes 4.
        this.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, dm);
        this.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, dm);
        this.verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacing, dm);
        this.itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemSpacing, dm);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);

        // The layout manager must be a GridLayoutManager or the cast throws.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();

        outRect.setEmpty();

        int spanCount = layoutManager.getSpanCount();

        // Layout position modulo spanCount equals the grid column only when every item takes one
        // span.
        int column = parent.getChildLayoutPosition(view) % spanCount;

        // 两头对齐时设置
        int itemWidthMax = (PhoneUtil.getScreenWidth() - itemSpacing * spanCount - rightMargin - leftMargin) / (spanCount - 1);

        outRect.bottom = outRect.top = verticalSpacing;
        // With W = 40 and 4 columns, left/right insets are 0/30, 10/20, 20/10 and 30/0, so each
        // item gives up 30 pixels.
        outRect.left = column * itemWidthMax / spanCount;
        outRect.right = itemWidthMax - (column + 1) * itemWidthMax / spanCount;
    }
}
