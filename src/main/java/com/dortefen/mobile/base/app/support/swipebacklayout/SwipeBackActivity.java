package com.dortefen.mobile.base.app.support.swipebacklayout;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that can be closed by dragging from the left edge.
 */
public class SwipeBackActivity extends AppCompatActivity {

    protected SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /** Whether a swipe may close this page now; pages that sometimes refuse it override this. */
    public boolean swipeBackPriority() {
        return true;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }
}
