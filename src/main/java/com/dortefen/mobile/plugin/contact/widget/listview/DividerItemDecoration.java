/*
 * A RecyclerView decoration that paints a divider drawable below each child currently attached to
 * the list. Each divider spans the list's width minus its left and right padding. The drawable
 * comes either from the theme's listDivider attribute or from a given drawable resource. Item
 * offsets are not overridden, so no extra space is reserved; the divider is drawn in onDraw,
 * beneath the items, just below each child's bottom edge.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 搜索列表的分割线
 */
@SuppressWarnings("unused")
class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * There is a single attribute, so the drawable is read at index 0.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private Drawable divider;

    /**
     * 默认分隔线
     *
     * @param context 上下文
     */
    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The TypedArray must be recycled after reading.
        styledAttributes.recycle();
    }

    /**
     * 自定义分隔线
     *
     * @param context       上下文
     * @param drawableResId 分隔线图片
     */
    public DividerItemDecoration(Context context, int drawableResId) {
        divider = ContextCompat.getDrawable(context, drawableResId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Covers only the laid-out children, including the last visible one.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height. For example, a child ending at 120 with no margin and a 1-px
            // divider gets bounds 120 to 121.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            // 在每个子项下方绘制分隔线
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
