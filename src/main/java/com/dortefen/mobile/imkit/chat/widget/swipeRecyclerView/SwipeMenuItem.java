/*
 * Holds one swipe-menu button's text, colours, text size and layout size, set through chained
 * setters and read by SwipeMenuLayout when it builds the button views.
 */
package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView;

import android.content.Context;
import android.view.ViewGroup;

/** One button of a row's swipe menu: its text and colours and its size in pixels. */
public class SwipeMenuItem {

    private final Context context;
    private String text;
    private int textColor;
    /**
     * Both colours default to 0, which Android colour ints read as fully transparent.
     */
    private int backgroundColor;
    /**
     * Default of 14 sp, applied by SwipeMenuLayout in sp units.
     */
    private int textSize = 14;
    /**
     * Used as LinearLayout params: by default the button is as wide as its text and as tall as the
     * row; other values are pixels.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
