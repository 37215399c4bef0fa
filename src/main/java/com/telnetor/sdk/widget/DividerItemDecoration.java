/*
 * Draws a divider drawable between RecyclerView items along one axis and reserves room for it.
 * getItemOffsets adds the drawable's intrinsic height below each item (vertical) or its intrinsic
 * width to the right of each item (horizontal). onDraw then paints the drawable into that gap for
 * every child currently attached. The constructor fixes the orientation and the drawable;
 * setOrientation later changes only the axis, not the drawable.
 */
package com.telnetor.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.sdk.R;

/**
 * 描述: RecyclerView 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The only two values setOrientation accepts; any other int throws IllegalArgumentException,
     * including from either constructor.
     */
    public final static int HORIZONTAL = 0;
    public final static int VERTICAL = 1;

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        setOrientation(orientation);

        // With no explicit drawable, VERTICAL picks the default divider and HORIZONTAL picks the
        // horizontal one, and this choice is made only once, here.
        int lineResId = orientation == VERTICAL ?
                R.drawable.pay58sdk_view_divider : R.drawable.pay58sdk_view_horizontal_divider;
        divider = ContextCompat.getDrawable(context, lineResId);
    }

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int line) {
        setOrientation(orientation);
        divider = ContextCompat.getDrawable(context, line);
    }

    /**
     * Each divider spans the parent's padded height and starts just past the child's right margin;
     * for a child whose right edge is 200 with margin 10 and a 2px-wide drawable, the bounds run
     * from x 210 to 212.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Each divider spans the padded width and starts below the child's bottom margin, as tall as
     * the drawable's intrinsic height, which fills the space reserved in getItemOffsets.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Every item gets this offset, the last one included, so a divider also follows the final
     * item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
