/*
 * Mutable holder for a start time and an end time as longs, with plain accessors and no check that
 * start comes before end.
 */
package com.dortefen.mobile.imkit.utils;

public class TimeInfo {
    private long endTime;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
