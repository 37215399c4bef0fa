package com.dortefen.mobile.imageeditor.bean;

import android.text.TextUtils;

/**
 * A text sticker: its text, its colour and whether the colour fills a box behind the text.
 */
public class StickerText {

    private final String text;
    private final int color;
    private final boolean drawBackground;

    public StickerText(String text, int color) {
        this(text, color, false);
    }

    public StickerText(String text, int color, boolean drawBackground) {
        this.text = text;
        this.color = color;
        this.drawBackground = drawBackground;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public boolean isDrawBackground() {
        return drawBackground;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }
}
