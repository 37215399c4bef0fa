/*
 * Reserves a gap after every list row except the last and paints the given drawable into it, as a
 * horizontal line under each row of a vertical list or a vertical strip right of each row of any
 * other orientation. getItemOffsets and onDraw both ask hasLine, so space is reserved and filled
 * for exactly the same rows. setDrawable must be called before any line appears.
 */
package com.dortefen.mobile.imkit.chat.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line under each row of a list but the last one (the list's foot), drawn with the drawable
 * given, across a vertical list or down a horizontal one.
 */
public class FootLineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value lays lines out as vertical
     * strips to the right of each row.
     */
    private final int orientation;
    /**
     * Null until setDrawable is called; while null, hasLine is false for every row, so no space is
     * reserved and nothing is drawn.
     */
    private Drawable drawable;

    public FootLineDecoration(Context context, int orientation) {
        this.orientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Example with 5 items: positions 0 to 3 get a line and 4, the last, does not; a view
        // being removed reports NO_POSITION and gets none.
        return drawable != null && adapter != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves the drawable's intrinsic height under the row; onDraw paints into exactly
            // that gap.
            outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // Spans the list's width inside its side padding, starting at the child's bottom
                // edge.
                drawable.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + drawable.getIntrinsicHeight());
            } else {
                int left = child.getRight();
                drawable.setBounds(left, parent.getPaddingTop(), left + drawable.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            drawable.draw(c);
        }
    }
}
