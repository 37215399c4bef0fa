package com.dortefen.mobile.imageeditor.mosaic;

/**
 * How the mosaic brush hides the image: coarse square blocks (CLASSICAL) or a soft blur (BLUR).
 */
public enum MosaicMode {
    BLUR, CLASSICAL
}
