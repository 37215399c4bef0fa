/*
 * Exposes a start timestamp for timing that callers can reset.
 */
package com.dortefen.mobile.plugin.weblib.ui;

public interface IApmView {

    // 重置计时
    void resetStartTime();

    long getStartTime();

}
