package com.dortefen.mobile.firmim.logic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's tab pager: pages change only through the bottom bar, never by swiping.
 */
public class NoTouchViewpager extends ViewPager {

    public NoTouchViewpager(Context context) {
        super(context);
    }

    public NoTouchViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
