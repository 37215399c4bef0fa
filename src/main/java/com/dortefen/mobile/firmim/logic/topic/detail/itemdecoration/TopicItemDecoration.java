/*
 * Draws one horizontal divider beneath the first item of a RecyclerView, using either the theme's
 * listDivider drawable or a given drawable resource. getItemOffsets reserves the drawable's
 * intrinsic height under adapter position 0 only. onDraw then calls drawVertical, which paints
 * into that gap across the parent's width minus its padding. Either constructor must leave divider
 * non-null, because both paths read its height.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.itemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView装饰器，用于绘制分割线
 */
public class TopicItemDecoration extends RecyclerView.ItemDecoration{
    public static final int VERTICAL_LIST = RecyclerView.VERTICAL;

    private static final int[] DIVIDER_ATTRS= new int[]{android.R.attr.listDivider};

    private Drawable divider;



    public TopicItemDecoration(Context context){
        final TypedArray styledAttributes = context.obtainStyledAttributes(DIVIDER_ATTRS);
        // Index 0 is the only attribute requested, and the TypedArray is recycled straight after
        // reading it.
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public TopicItemDecoration(Context context, int resId){
        divider = ContextCompat.getDrawable(context,resId);
    }


    public void drawVertical(Canvas c, RecyclerView parent){
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Index 0 is the topmost attached view, so once item 0 scrolls away this check fails and
        // nothing is drawn.
        View child = parent.getChildAt(0);
        // 列表为空时没有可绘制分割线的子项
        if (child == null || parent.getChildLayoutPosition(child) != 0) {
            return;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        // For a child bottom of 200 px, a margin of 8 and a 2 px drawable, the bounds run from 208
        // to 210, inside the offset reserved below item 0.
        final int top = child.getBottom() + params.bottomMargin;
        final int bottom = top + divider.getIntrinsicHeight();


        divider.setBounds(left,top,right,bottom);
        divider.draw(c);
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (itemPosition == 0){
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c,parent);
    }
}
