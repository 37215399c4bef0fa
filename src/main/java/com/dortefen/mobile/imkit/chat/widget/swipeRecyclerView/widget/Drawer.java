/*
 * Paints one Drawable as a strip along one edge of a view, outside its bounds. Each draw method
 * works out bounds from the view's current left, top, right and bottom, sets them on the shared
 * drawable and draws it. After any call, the drawable's bounds are those of the last edge drawn.
 */
package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

class Drawer {

    /**
     * The two offsets swap roles by edge. For left and right strips, horizontalOffset is the
     * thickness and verticalOffset is the overhang above and below the view. For top and bottom
     * strips, verticalOffset is the thickness and horizontalOffset is the overhang on each side.
     */
    private final int verticalOffset;
    private final int horizontalOffset;
    private final Drawable drawable;

    public Drawer(Drawable drawable, int horizontalOffset, int verticalOffset) {
        this.drawable = drawable;
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    /**
     * Example: a view spanning 10 to 110 horizontally with bottom 50, with horizontalOffset 2 and
     * verticalOffset 3, gives bounds (8, 50, 112, 53). That is a 3-pixel strip under the view, 2
     * wider on each side.
     */
    public void drawBottom(View view, Canvas canvas) {
        int pLeft = view.getLeft() - horizontalOffset;
        int pTop = view.getBottom();
        int pRight = view.getRight() + horizontalOffset;
        int pBottom = pTop + verticalOffset;
        drawable.setBounds(pLeft, pTop, pRight, pBottom);
        drawable.draw(canvas);
    }

    /**
     * The locals are named the other way round, but setBounds receives view.getLeft() -
     * horizontalOffset as left and view.getLeft() as right. The strip therefore ends exactly at
     * the view's left edge.
     */
    public void drawLeft(View view, Canvas canvas) {
        int pRight = view.getLeft() - horizontalOffset;
        int pTop = view.getTop() - verticalOffset;
        int pLeft = pRight + horizontalOffset;
        int pBottom = view.getBottom() + verticalOffset;
        drawable.setBounds(pRight, pTop, pLeft, pBottom);
        drawable.draw(canvas);
    }

    public void drawRight(View view, Canvas canvas) {
        int pLeft = view.getRight();
        int pBottom = view.getBottom() + verticalOffset;
        int pRight = pLeft + horizontalOffset;
        int pTop = view.getTop() - verticalOffset;
        drawable.setBounds(pLeft, pTop, pRight, pBottom);
        drawable.draw(canvas);
    }

    public void drawTop(View view, Canvas canvas) {
        int pLeft = view.getLeft() - horizontalOffset;
        int pBottom = view.getTop();
        int pRight = view.getRight() + horizontalOffset;
        int pTop = pBottom - verticalOffset;
        drawable.setBounds(pLeft, pTop, pRight, pBottom);
        drawable.draw(canvas);
    }
}
