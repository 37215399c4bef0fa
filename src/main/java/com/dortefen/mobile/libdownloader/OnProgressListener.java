package com.dortefen.mobile.libdownloader;

/**
 * Events for one download; progress gives bytes so far and total bytes, not a percentage.
 */
public interface OnProgressListener {

    /**
     * 准备
     */
    void pending();
    void start();
    void paused();
    void error(String url, Throwable throwable);
    void progress(int progress, int total);
    void completed();
    void retry();
}
