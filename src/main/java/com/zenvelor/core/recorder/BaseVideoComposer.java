/*
 * Base of a composer; the clip paths, output path and orientation are fixed at construction for a
 * subclass's compose to use.
 */
package com.zenvelor.core.recorder;

/**
 * Joins recorded clip files into one video.
 */
public abstract class BaseVideoComposer {
    protected final String[] inputPaths;
    protected final String outputPath;
    protected final int orientation;

    protected BaseVideoComposer(String[] inputPaths, String outputPath, int orientation) {
        this.inputPaths = inputPaths;
        this.outputPath = outputPath;
        this.orientation = orientation;
    }

    public abstract void compose() throws Exception;
}
