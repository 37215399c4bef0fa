/*
 * Starts, stops and releases a recorder; only init may throw.
 */
package com.zenvelor.core;

public interface IAudioRecord {
    void init() throws Exception;

    void start();

    void stop();

    void release();
}
