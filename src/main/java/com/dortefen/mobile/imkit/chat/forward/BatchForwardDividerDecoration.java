/*
 * Paints a drawable divider under each visible child of a RecyclerView, spanning the width between
 * the list's left and right padding. No item offsets are added, so the divider takes no layout
 * space and is drawn over whatever lies below each child.
 */
package com.dortefen.mobile.imkit.chat.forward;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

class BatchForwardDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public BatchForwardDividerDecoration(Context context, @DrawableRes int dividerId) {
        // The drawable is loaded once here and reused for every child on every draw.
        divider = ContextCompat.getDrawable(context, dividerId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Each divider is the drawable's intrinsic height, starting at the child's bottom edge
        // plus its bottom margin.
        int dividerHeight = divider.getIntrinsicHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding bottomMargin puts the divider below the child's margin instead of over it.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
