/*
 * Reserves space after each item in getItemOffsets and paints the divider drawable into that space
 * in onDraw. Width, inset and drawable can be changed after construction; the new values are read
 * on the next layout or draw pass.
 */
package com.dortefen.mis.schedule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider of the given width between the rows of a list (RecyclerView.VERTICAL) or the
 * columns of a row (HORIZONTAL), indented by the inset at the start; the last item gets none.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Context context;
    private final int orientation;
    private int inset;
    private int width = 1;
    /**
     * The default colour; setColor and setDrawable replace it.
     */
    private Drawable drawable = new ColorDrawable(0xFFE6E6E6);

    public RecycleViewDivider(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.drawable = new ColorDrawable(color);
    }

    public void setDrawable(int drawableRes) {
        // Resolved through the context given at construction.
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last adapter item reserves no space, so the list ends without a gap.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            // The space goes below the item in vertical lists and to its right otherwise, width
            // pixels either way.
            outRect.set(0, 0, 0, width);
        } else {
            outRect.set(0, 0, width, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the visible children, so the last child on screen gets no divider
        // drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // Spans the list's padded width, with the inset taken off the left end only.
                drawable.setBounds(parent.getPaddingLeft() + inset, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + width);
            } else {
                // Horizontal dividers run the item's full height below the inset taken off the
                // top.
                drawable.setBounds(child.getRight(), child.getTop() + inset, child.getRight() + width, child.getBottom());
            }
            drawable.draw(c);
        }
    }
}
