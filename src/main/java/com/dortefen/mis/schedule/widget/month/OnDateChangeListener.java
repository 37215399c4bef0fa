/*
 * Callback given a year and a zero-based month when the selection changes.
 */
package com.dortefen.mis.schedule.widget.month;

public interface OnDateChangeListener {
    void onDateChange(int year, int month);
}
