/*
 * A ViewPager whose page swiping can be paused: stopScroll makes it stop intercepting touches so
 * its children keep the gesture, and startScroll restores normal behaviour.
 */
package com.dortefen.mobile.sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class StickerViewPager extends ViewPager {

    private boolean scrollLocked = false;

    public StickerViewPager(@NonNull Context context) {
        super(context);
    }

    public StickerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the pager never intercepts, so a horizontal drag inside a child is not
        // taken over as a page swipe.
        return !scrollLocked && super.onInterceptTouchEvent(ev);
    }

    public void startScroll() {
        scrollLocked = false;
    }

    public void stopScroll() {
        scrollLocked = true;
    }
}
