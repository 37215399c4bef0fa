/*
 * Holds one tag's id and text, fixed at construction, plus the colors, sizes, radius and deletable
 * flag that TagView reads when it builds the tag's view. Every style field starts from a default,
 * and all but the border color have a setter.
 */
package com.dortefen.customview.tagview;

import android.graphics.Color;

/** One tag of a TagView: its text and how it is drawn. */
public class Tag {
    private final int id;
    private final String text;
    private int tagTextColor = Color.parseColor("#333333");
    /**
     * Applied in sp by TagView.applyText.
     */
    private float tagTextSize = 14f;
    private int layoutColor = Color.parseColor("#F5F6F7");
    /**
     * Background while the view is pressed; layoutColor covers every other state.
     */
    private int layoutColorPress = Color.parseColor("#E0E0E0");
    private int layoutBorderColor = Color.parseColor("#DDDDDD");
    /**
     * Stroke width given in dp, like radius; TagView converts both with Util.dip2px.
     */
    private float layoutBorderSize = 0f;
    private float radius = 8f;
    private boolean deletable;

    public Tag(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getTagTextColor() {
        return tagTextColor;
    }

    /**
     * Text color and size reach a view already shown through TagView.refreshChildrenState; the
     * background is built only once, when the tag is added.
     */
    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public float getTagTextSize() {
        return tagTextSize;
    }

    public void setTagTextSize(float tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    public int getLayoutColor() {
        return layoutColor;
    }

    public void setLayoutColor(int layoutColor) {
        this.layoutColor = layoutColor;
    }

    public int getLayoutColorPress() {
        return layoutColorPress;
    }

    public void setLayoutColorPress(int layoutColorPress) {
        this.layoutColorPress = layoutColorPress;
    }

    public int getLayoutBorderColor() {
        return layoutBorderColor;
    }

    public float getLayoutBorderSize() {
        return layoutBorderSize;
    }

    public void setLayoutBorderSize(float layoutBorderSize) {
        this.layoutBorderSize = layoutBorderSize;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
