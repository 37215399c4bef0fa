package com.igexin.push.extension.distribution.gws.timer;

/**
 * Times are in milliseconds; the default zeros make a fresh timer count as expired at once.
 */
public abstract class RefreshTimer {
    protected long lastRefreshTime = 0L;
    protected long intervalMillis = 0L;

    public abstract void doTask();

    public void setLastRefreshTime(long j) {
        this.lastRefreshTime = j;
    }

    // true once more than the interval has passed since the last refresh
    public final boolean isExpired() {
        // Strictly greater: with interval 60000 and last refresh 1000, it expires only from 61001.
        return System.currentTimeMillis() - this.lastRefreshTime > this.intervalMillis;
    }

    public abstract boolean isEnabled();
}
