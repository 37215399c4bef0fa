/*
 * Lays out Tag objects as wrapping TextView chips in a FlexboxLayout. addTags appends each tag to
 * the tags list and adds one child in the same order, so list index and child index match. A click
 * reports the tag with the index it had when added. Each background is a pressed/normal pair of
 * rounded shapes built once from the tag, while refreshChildrenState reapplies only text color and
 * size.
 */
package com.dortefen.customview.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dortefen.customview.Util;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in lines that wrap; each tag is one TextView child, in the order of getTags(), and
 * a tap reports the tag with its position.
 */
public class TagView extends FlexboxLayout {

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    private final List<Tag> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wrapping is set here for both constructors, since the one-argument form delegates to
        // this one.
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * Returns the list itself; changing it adds or removes no views and breaks the index match
     * refreshChildrenState relies on.
     */
    public List<Tag> getTags() {
        return tags;
    }

    /** Appends the tags after those already shown. */
    public void addTags(List<Tag> newTags) {
        for (Tag tag : newTags) {
            addTag(tag);
        }
    }

    private void addTag(Tag tag) {
        // Captured before the add, so with 3 tags shown the next tag reports position 3.
        int position = tags.size();
        tags.add(tag);
        TextView child = new TextView(getContext());
        child.setText(tag.getText());
        child.setGravity(Gravity.CENTER);
        int padH = Util.dip2px(getContext(), 12);
        int padV = Util.dip2px(getContext(), 6);
        child.setPadding(padH, padV, padH, padV);
        StateListDrawable background = new StateListDrawable();
        // The pressed state goes first because a StateListDrawable uses the first matching entry,
        // and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(tag, tag.getLayoutColorPress()));
        background.addState(new int[]{}, shape(tag, tag.getLayoutColor()));
        child.setBackground(background);
        applyText(child, tag);
        child.setOnClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick(tag, position);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = Util.dip2px(getContext(), 5);
        params.setMargins(margin, margin, margin, margin);
        addView(child, params);
    }

    /** Redraws the text of a tag's view after the tag's text style changed. */
    public void refreshChildrenState(Tag tag) {
        // Tag does not override equals, so only the same Tag object is found; a tag that isn't
        // shown changes nothing.
        int index = tags.indexOf(tag);
        if (index >= 0 && index < getChildCount()) {
            applyText((TextView) getChildAt(index), tag);
        }
    }

    private static void applyText(TextView child, Tag tag) {
        child.setTextColor(tag.getTagTextColor());
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.getTagTextSize());
    }

    private GradientDrawable shape(Tag tag, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(Util.dip2px(getContext(), tag.getRadius()));
        drawable.setStroke(Util.dip2px(getContext(), tag.getLayoutBorderSize()), tag.getLayoutBorderColor());
        return drawable;
    }
}
