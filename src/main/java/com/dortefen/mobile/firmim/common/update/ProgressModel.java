package com.dortefen.mobile.firmim.common.update;

/**
 * One download progress step: percent, bytes so far (rate) and the file's size.
 */
public class ProgressModel {
    public int progress;
    public long rate;
    public long fileSize;

    public ProgressModel(int progress, long rate, long fileSize) {
        this.progress = progress;
        this.rate = rate;
        this.fileSize = fileSize;
    }
}
