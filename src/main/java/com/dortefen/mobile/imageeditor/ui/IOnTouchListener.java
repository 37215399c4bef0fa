package com.dortefen.mobile.imageeditor.ui;

/**
 * Told when a finger goes down on the edit canvas and when the last one leaves it.
 */
public interface IOnTouchListener {
    void onTouchStart();

    void onTouchEnd();
}
