package com.dortefen.mobile.photoview;

/**
 * Told when a zoomable image view changes its scale, around the focus point.
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
