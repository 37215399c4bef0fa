package com.dortefen.mobile.photoview;

import android.view.View;

/**
 * Told of a single tap on a zoomable image view, at view coordinates.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
