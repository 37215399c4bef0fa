/*
 * Reports to the caller whether a checked image exists.
 */
package com.dortefen.mobile.imageviewer.util;

public interface ImageExistsCallback {
    void exists(boolean exist);
}
