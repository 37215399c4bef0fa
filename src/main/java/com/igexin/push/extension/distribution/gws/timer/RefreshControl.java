/*
 * Lifecycle contract for a controllable refresh: start, stop, reset, interval.
 */
package com.igexin.push.extension.distribution.gws.timer;

public interface RefreshControl {
    boolean isStarted();

    boolean start();

    boolean stop();

    boolean isStopped();

    void reset();

    long getInterval();
}
