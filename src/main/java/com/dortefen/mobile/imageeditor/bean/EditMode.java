package com.dortefen.mobile.imageeditor.bean;

/**
 * The editor's tools; NONE lets touches pass to the image.
 */
public enum EditMode {
    NONE, DOODLE, MOSAIC, CLIP
}
