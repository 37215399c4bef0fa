package com.dortefen.mobile.imageloader.option;

/**
 * Disk cache strategies for a request.
 */
public enum RichDiskCacheStrategy {
    /**
     * Nothing selects a constant by default; the Builder leaves the strategy null unless it is
     * set.
     */
    NONE,
    RESOURCE,
    RESULT,
    ALL
}
