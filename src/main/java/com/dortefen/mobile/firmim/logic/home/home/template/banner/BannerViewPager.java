/*
 * A ViewPager that slows page transitions and can advance itself on a timer. The constructor swaps
 * ViewPager's internal scroller for a BannerScroller set to 1500 ms. startLoop schedules a message
 * that moves to the next page after 8 seconds and then reschedules itself. stopLoop, a touch-down
 * and detaching from the window each cancel that message. Any adapter set on it must be a
 * BannerPageAdapter.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.BannerScroller;

import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager {

    /**
     * Loop ticks are identified by this message code; startLoop, stopLoop and detaching all remove
     * messages by it.
     */
    private static final int SCROLL_WHAT = 17;
    private int loopIntervalMs = 8000;
    private BannerScroller mScroller;
    private BannerPageAdapter adapter;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replace ViewPager's private scroller to control the page scroll duration
        try {
            Class<?> clazz = ViewPager.class;
            // The private field is looked up by name. If it is not found, NoSuchFieldException is
            // caught, the default scroller stays and mScroller remains null.
            Field scroller = clazz.getDeclaredField("mScroller");
            mScroller = new BannerScroller(context);
            scroller.setAccessible(true);
            // setAccessible must come before set, or writing the private field throws
            // IllegalAccessException.
            scroller.set(this, mScroller);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Each page change animates over 1500 ms through the replaced scroller, when the field
        // was found above.
        if (mScroller != null) {
            mScroller.setDuration(1500);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are cleared on detach; startLoop restarts them after reattach.
        loopHandler.removeMessages(SCROLL_WHAT);
    }

    private float downX;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // A touch-down cancels the timer, and nothing in this class restarts it after the
                // touch, so a caller must call startLoop again.
                stopLoop();
                break;
            default:
                break;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int pos = getCurrentItem();
            if (pos == 0) {
                String token = "pos=" + pos;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter other than BannerPageAdapter throws ClassCastException here, while a null
        // adapter passes the cast.
        this.adapter = (BannerPageAdapter) adapter;

    }

    @SuppressLint("HandlerLeak")
    private Handler loopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    setCurrentItem(getCurrentItem() + 1);
                    // Schedules the next tick after moving. Because startLoop removes any earlier
                    // message first, at most one tick is pending at a time.
                    startLoop();
                    break;
            }
        }
    };

    public void startLoop() {
        loopHandler.removeMessages(SCROLL_WHAT);
        loopHandler.sendEmptyMessageDelayed(SCROLL_WHAT, loopIntervalMs);
    }

    public void stopLoop() {
        loopHandler.removeMessages(SCROLL_WHAT);
    }

}
