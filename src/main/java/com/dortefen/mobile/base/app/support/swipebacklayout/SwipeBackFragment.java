/*
 * Wraps a fragment's view in a SwipeBackLayout whose finished swipe pops the parent fragment
 * manager's back stack.
 */
package com.dortefen.mobile.base.app.support.swipebacklayout;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view can be swiped away from the left edge, which pops it.
 */
public class SwipeBackFragment extends Fragment {

    protected SwipeBackLayout mSwipeBackLayout;

    /**
     * The returned wrapper takes the given view's place, so the caller returns it as the
     * fragment's view.
     */
    protected View attachToSwipeBack(View view) {
        mSwipeBackLayout = new SwipeBackLayout(view.getContext());
        mSwipeBackLayout.attachToView(view, new Runnable() {
            @Override
            public void run() {
                // Skips the pop once the fragment is no longer added, where
                // getParentFragmentManager would throw.
                if (isAdded()) {
                    getParentFragmentManager().popBackStack();
                }
            }
        });
        return mSwipeBackLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }
}
