/*
 * Builds a row of round color swatches and keeps one checked as the chosen color. Setup only
 * happens when the group is inflated with attributes. An optional swatch with color value 0 comes
 * first, then one CustomRadio for each color in ImageEditorManager's doodle list, and the first
 * doodle color is checked. getCheckColor and setCheckColor read and set the choice by color value,
 * and both rely on every child being a CustomRadio.
 */
package com.dortefen.mobile.imageeditor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.ColorInt;

import com.dortefen.mobile.imageeditor.ImageEditorManager;
import com.dortefen.mobile.imageeditor.R;
import com.dortefen.mobile.imageeditor.util.Utils;

/**
 * 颜色选择
 */
public class CustomColorGroup extends RadioGroup {


    /**
     * Created from code without attributes, the group stays empty, so getCheckColor returns white
     * until radios are added.
     */
    public CustomColorGroup(Context context) {
        this(context, null);
    }

    public CustomColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void addColorRadio(int size, int solidWidth, int strokeWidth, int margin, @ColorInt int color) {
        CustomRadio radio = new CustomRadio(getContext());
        radio.setColor(color);
        radio.setClickable(true);
        radio.setGravity(Gravity.CENTER_VERTICAL);
        radio.setSolidWidth(solidWidth);
        radio.setStrokeWidth(strokeWidth);
        // Unchecked swatches keep a 1 dp ring, and checked ones switch to strokeWidth.
        radio.setDefaultStrokeWidth(Utils.dip2px(getContext(), 1));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(radio, params);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomColorGroup);
        boolean hasExtraType = a.getBoolean(R.styleable.CustomColorGroup_hasExtraType, false);
        a.recycle();

        // Each swatch box is 24 dp square with 5 dp margins on both sides, so it takes 34 dp of
        // the row. The checked ring is drawn at radius (14 + 5) / 2 = 9.5 dp with a width of 5 dp,
        // so its outer edge reaches 12 dp, exactly half the box.
        final int CIRCLE_SIZE = Utils.dip2px(context, 24);
        final int SOLID_SIZE = Utils.dip2px(context, 14);
        final int STROKE_SIZE = Utils.dip2px(context, 5);
        final int SPACE_SIZE = Utils.dip2px(context, 5);

        if (hasExtraType)
            addColorRadio(CIRCLE_SIZE, SOLID_SIZE, STROKE_SIZE, SPACE_SIZE, 0);

        int[] colorArray = ImageEditorManager.getInstance().getDoodleColors();
        for (int color : colorArray) {
            addColorRadio(CIRCLE_SIZE, SOLID_SIZE, STROKE_SIZE, SPACE_SIZE, color);
        }

        // Needs at least one doodle color. The extra swatch, when present, is never the starting
        // choice.
        setCheckColor(colorArray[0]);
    }

    public int getCheckColor() {
        @SuppressLint("ResourceType") CustomRadio r = findViewById(getCheckedRadioButtonId());
        if (r != null) {
            return r.getColor();
        }
        return Color.parseColor("#FFFFFF");
    }

    public void setCheckColor(@ColorInt int color) {
        @SuppressLint("ResourceType") CustomRadio r;
        int n = getChildCount();
        for (int index = 0; index < n; index++) {
            r = (CustomRadio) getChildAt(index);
            // With duplicate colors the first matching child wins, and an unknown color leaves the
            // current check unchanged.
            if (r.getColor() == color) {
                r.setChecked(true);
                break;
            }
        }
    }
}
