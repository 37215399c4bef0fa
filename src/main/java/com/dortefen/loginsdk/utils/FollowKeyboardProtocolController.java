/*
 * Registers one global layout listener on a root view so the caller can move its protocol line as
 * the layout changes, and removes it on release.
 */
package com.dortefen.loginsdk.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps a page's protocol line above the keyboard; release stops following it.
 */
public class FollowKeyboardProtocolController {

    private View root;
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    /**
     * Call release before following again: only the latest root and listener are kept for removal.
     */
    public void follow(View root, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.root = root;
        this.listener = listener;
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Repeat calls do nothing once both fields are null.
     */
    public void release() {
        if (root != null && listener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
        root = null;
        listener = null;
    }
}
