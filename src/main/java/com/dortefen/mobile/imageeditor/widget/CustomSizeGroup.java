/*
 * Offers three size choices as white dots of 6, 10 and 14 dp inside equal 24 dp boxes. Each dot
 * shows a 5 dp ring in the second given color only when checked. Radios are added only when the
 * group is inflated with attributes, in small, medium, large order, so a child's index equals its
 * SIZE_ constant, and medium is checked at the start. getCheckSize and setCheckSize translate
 * between that index and the checked child.
 */
package com.dortefen.mobile.imageeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.dortefen.mobile.imageeditor.R;
import com.dortefen.mobile.imageeditor.util.Utils;

/**
 * 大小选择
 */
public class CustomSizeGroup extends RadioGroup {

    /**
     * The values are child indices, matching the order in which initFromAttributes adds the
     * radios.
     */
    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;

    public CustomSizeGroup(Context context) {
        this(context, null);
    }

    public CustomSizeGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void addSizeRadio(int size, int solidWidth, int strokeWidth, int margin, int color, int ringColor) {
        CustomRadio radio = new CustomRadio(getContext());
        radio.setColor(color);
        radio.setRingColor(ringColor);
        radio.setClickable(true);
        radio.setSolidWidth(solidWidth);
        radio.setStrokeWidth(strokeWidth);
        // Zero unchecked width means an unchecked dot has no ring at all.
        radio.setDefaultStrokeWidth(0);
        radio.setGravity(Gravity.CENTER_VERTICAL);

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
        a.recycle();

        final int CIRCLE_SIZE = Utils.dip2px(context,24);
        final int STROKE_SIZE = Utils.dip2px(context,5);
        final int SPACE_SIZE =Utils.dip2px(context,5);

        final int SMALL_SIZE = Utils.dip2px(context,6);
        final int MEDIUM_SIZE = Utils.dip2px(context,10);
        final int BIG_SIZE = Utils.dip2px(context,14);

        addSizeRadio(CIRCLE_SIZE, SMALL_SIZE, STROKE_SIZE, SPACE_SIZE, Color.parseColor("#FFFFFF"), Color.parseColor("#FF5319"));
        addSizeRadio(CIRCLE_SIZE, MEDIUM_SIZE, STROKE_SIZE, SPACE_SIZE, Color.parseColor("#FFFFFF"), Color.parseColor("#FF5319"));
        addSizeRadio(CIRCLE_SIZE, BIG_SIZE, STROKE_SIZE, SPACE_SIZE, Color.parseColor("#FFFFFF"), Color.parseColor("#FF5319"));

        setCheckSize(SIZE_MEDIUM);
    }

    /**
     * Returns the index of the first checked child, or SIZE_MEDIUM when none is checked, as in an
     * empty group built without attributes.
     */
    public int getCheckSize() {

        int n = getChildCount();
        CustomRadio radio;
        for (int i = 0; i < n; i++) {
            radio = (CustomRadio) getChildAt(i);
            if (radio != null && radio.isChecked()) {
                return i;
            }
        }
        return SIZE_MEDIUM;
    }

    /**
     * The index must name an existing child. Checking it lets RadioGroup uncheck the previous one.
     */
    public void setCheckSize(int index) {
        CustomRadio radio = (CustomRadio) getChildAt(index);
        radio.setChecked(true);
    }
}
