/*
 * A ScrollView that reports a tap to its click listener by comparing where a touch went down and
 * where it came up. Every event is still passed on to the normal scrolling logic.
 */
package com.dortefen.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

// 按下与抬起位置相差小于5像素时视为一次点击
public class CanClickScrollView extends ScrollView{


    /**
     * Kept here so onTouchEvent can call the listener itself; it is null until setOnClickListener
     * supplies one.
     */
    private OnClickListener mListener;
    /**
     * Coordinates of the last ACTION_DOWN in view-local pixels, compared against on ACTION_UP.
     */
    int lastY = 0;
    int lastX =0;

    public CanClickScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Movement on both axes must stay under 5 px: down at (100,200) and up at
                // (103,204) fires the listener, but up at (100,206) does not.
                if (Math.abs(y - lastY) < 5 && Math.abs(x - lastX) <5){
                    if (mListener != null)
                        mListener.onClick(this);
                }
                break;
            default:
                break;
        }
        // The event always goes on to ScrollView, so detecting a tap never stops scrolling or
        // flinging from being handled.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mListener = l;
        super.setOnClickListener(l);
    }

    public CanClickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanClickScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CanClickScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
