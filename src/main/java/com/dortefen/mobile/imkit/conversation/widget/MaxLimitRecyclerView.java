/*
 * A RecyclerView that can cap its height through the maxHeight attribute. The attribute is read
 * once at construction. When the value is positive, each measure pass replaces the parent's height
 * spec with an AT_MOST spec of that size.
 */
package com.dortefen.mobile.imkit.conversation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;

public class MaxLimitRecyclerView extends RecyclerView {
    /**
     * The max height
     */
    private int maxHeight;

    private int limitBackup;

    public MaxLimitRecyclerView(Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }


    /**
     * Without attributes, as with the one-argument constructor, maxHeight stays 0 and no cap
     * applies.
     */
    private void readAttributes(final AttributeSet attrs) {
        if (getContext() == null || attrs == null) {
            return;
        }

        TypedArray a = null;

        try {

            a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);

            int maxHeightFlag = R.styleable.MaxLimitRecyclerView_maxHeight;
            if (a.hasValue(maxHeightFlag))
                maxHeight = a.getDimensionPixelOffset(maxHeightFlag, -1);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (a != null) {
                // The TypedArray is recycled in finally, so it is returned even when reading
                // throws.
                a.recycle();
            }
        }
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        if (maxHeight > 0) {
            // The incoming height spec is discarded: with maxHeight at 400 px, content 600 px tall
            // measures at 400, and content 250 px tall measures at 250.
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

}
