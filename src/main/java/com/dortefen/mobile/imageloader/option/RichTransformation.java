package com.dortefen.mobile.imageloader.option;

/**
 * Marker for transformations applied to a request.
 */
public interface RichTransformation {
}
