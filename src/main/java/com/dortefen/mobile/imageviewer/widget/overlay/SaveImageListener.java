package com.dortefen.mobile.imageviewer.widget.overlay;

/**
 * The overlay's buttons for the page at position: save the image, or show the full-size one.
 */
public interface SaveImageListener {
    void save(int position);

    void showFull(int position);
}
