package com.dortefen.mobile.imageviewer;

/**
 * Taps on a page of the viewer: a single tap toggles the overlay, a long tap opens the menu.
 */
public interface OnTapListener {
    void onSingleTap();

    void onLongTap();
}
