/*
 * Interface for a target told whether the keyboard is showing, given new heights, and asked for
 * its height.
 */
package com.dortefen.mobile.imkit.utils;

public interface PanelHeightTargetService {
    void onKeyboardShowing(boolean isShowing);
    void refreshHeight(int newHeight);
    int getHeight();
}
