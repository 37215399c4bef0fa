/*
 * RecyclerView decoration that reserves a gap after each item and paints a drawable into it, below
 * items when vertical and to the right when horizontal. getItemOffsets sizes the gap from the
 * drawable's intrinsic height or width. onDraw paints the same drawable at each attached child's
 * bottom or right edge plus its margin, spanning the parent's width or height inside its padding.
 */
package com.dortefen.mobile.sticker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.sticker.R;

public class StickerDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private Drawable divider;
    private int orientation;

    public StickerDividerItemDecoration(Context context, int orientation){
        // setOrientation runs first, so an invalid orientation throws before any drawable is
        // loaded.
        setOrientation(orientation);
        if (orientation == ORIENTATION_VERTICAL){
            divider = ContextCompat.getDrawable(context,R.drawable.sticker_view_divider);
        }else {
            divider = ContextCompat.getDrawable(context,R.drawable.sticker_view_horizontal_divider);
        }
    }

    public StickerDividerItemDecoration(Context context,int orientation, @DrawableRes int drawableRes){
        setOrientation(orientation);
        if (orientation == ORIENTATION_VERTICAL){
            divider = ContextCompat.getDrawable(context,drawableRes);
        }else {
            divider = ContextCompat.getDrawable(context,drawableRes);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(orientation == ORIENTATION_VERTICAL){
            // Only the bottom or right edge gets a gap, so the last item is given one too.
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }else {
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(orientation == ORIENTATION_VERTICAL){
            drawVertical(c,parent);
        }else {
            drawHorizontal(c,parent);
        }
    }

    private void drawHorizontal(Canvas canvas,RecyclerView parent){
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        // getChildCount counts only children currently attached to the parent, so dividers are
        // drawn just for those.
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding rightMargin puts the divider past the child's margin; a right edge of 200, a
            // margin of 8 and an intrinsic width of 2 give bounds from 208 to 210.
            int left = child.getRight() + params.rightMargin;
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left,top,right,bottom);
            divider.draw(canvas);
        }
    }

    private void drawVertical(Canvas canvas,RecyclerView parent){
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawHorizontal: bottom edge 300 with margin 4 and intrinsic height 1 gives a
            // strip from 304 to 305.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left,top,right,bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Only the two constants are accepted; any other value throws IllegalArgumentException and
     * leaves the field unchanged, and a later change keeps the drawable loaded by the constructor.
     */
    public void setOrientation(int orientation){
        if (orientation != ORIENTATION_HORIZONTAL && orientation != ORIENTATION_VERTICAL){
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
