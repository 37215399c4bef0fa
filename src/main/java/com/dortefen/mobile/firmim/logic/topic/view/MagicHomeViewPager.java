/*
 * ViewPager whose paging can be turned off with setScrollState(false). This stops it from
 * intercepting touch events, so its children receive them. setScrollState(true) restores the
 * normal behaviour.
 */
package com.dortefen.mobile.firmim.logic.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class MagicHomeViewPager extends ViewPager{

    private boolean scrollEnabled = true;
    public MagicHomeViewPager(@NonNull Context context) {
        super(context);
    }

    public MagicHomeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the superclass is not asked at all. Only interception changes;
        // onTouchEvent is inherited unchanged.
        return scrollEnabled && super.onInterceptTouchEvent(event);

    }

    public void setScrollState(boolean state){
        this.scrollEnabled = state;
    }
}
