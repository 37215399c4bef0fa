/*
 * A pull-to-refresh header for the SmartRefresh layout that wraps an inflated bubble animation.
 * While the user drags, the pull offset sets the bubble spacing. Entering the Refreshing state
 * starts the bubble animation, and finishing stops and resets it so the next pull begins from
 * rest. The layout drives every step through the RefreshHeader callbacks, and the header keeps no
 * state beyond its bubble container.
 */
package com.dortefen.mobile.firmim.logic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.widget.bubble.BubbleContainer;

public class ClassicHeaderEx extends LinearLayout implements RefreshHeader {

    private BubbleContainer bubbleContainer;

    public ClassicHeaderEx(Context context) {
        this(context, null);
    }

    public ClassicHeaderEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicHeaderEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation with bottom gravity keeps the inflated content anchored to the
        // header's lower edge, the edge that is revealed first as the header is pulled down.
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // Inflating with this header as parent attaches the layout directly, so rootView is the
        // header itself and the lookup below searches its children.
        View rootView = View.inflate(context, R.layout.widget_custom_refresh_header, this);
        bubbleContainer = (BubbleContainer) rootView.findViewById(R.id.bubble_container_loading);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
        // The interval grows by 0.15 per pixel of offset past 100 and is truncated toward zero: an
        // offset of 250 gives 150 × 0.15 = 22.5, cast to 22.
        bubbleContainer.setBubbleInterval((int) ((offset - 100) * 0.15));
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }


    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
    }


    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Stopping and then resetting leaves the bubbles at rest for the next pull; returning 0
        // asks the layout for no extra delay before it closes the header.
        bubbleContainer.stopAnimation();
        bubbleContainer.reset();
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                break;
            case Refreshing:
                // Only Refreshing triggers work here; the animation then runs until onFinish stops
                // it.
                bubbleContainer.startBubbleAnimation();
                break;
            case ReleaseToRefresh:
                break;
        }
    }

}
