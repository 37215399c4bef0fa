package com.dortefen.mobile.imageloader.option;

/**
 * Converts {@link RichRequestOptions} into an options object of the caller's type.
 */
public interface RichOptionGeneric {
    <G> G onOptionsGeneric(RichRequestOptions options);
}
