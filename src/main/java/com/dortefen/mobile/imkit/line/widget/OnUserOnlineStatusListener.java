/*
 * A callback that receives the status code chosen in the status-setting view.
 */
package com.dortefen.mobile.imkit.line.widget;

public interface OnUserOnlineStatusListener {
    void onStatusClick(int status);

}
