/*
 * Draws a horizontal divider below each child currently attached to a RecyclerView, using either
 * the theme's android listDivider drawable or a given drawable resource. Only onDraw is
 * overridden, so no space is reserved and each divider is painted beneath the item views, from the
 * child's bottom edge plus its bottom margin.
 */
package com.dortefen.mobile.imkit.chat.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class LineItemDecoration extends RecyclerView.ItemDecoration{
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    public LineItemDecoration(Context context){
        // Resolves the theme's list divider drawable; the TypedArray is recycled right after the
        // single read.
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        mDivider = ta.getDrawable(0);
        ta.recycle();

    }
    public LineItemDecoration(Context context, int resId){
        mDivider = ContextCompat.getDrawable(context, resId);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state){
        // Every divider spans the same width: the parent's width inside its left and right
        // padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++){
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }
}
