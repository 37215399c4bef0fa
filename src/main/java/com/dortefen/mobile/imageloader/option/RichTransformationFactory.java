package com.dortefen.mobile.imageloader.option;

import android.content.Context;

/**
 * Converts a {@link RichTransformation} into a transformation of type {@code T}.
 */
public interface RichTransformationFactory<T> {
    /**
     * Returns the transformation of type {@code T} for the given one.
     *
     * @param context the context.
     * @param transformation the transformation to convert.
     * @return the converted transformation.
     */
    T getType(Context context,RichTransformation transformation);
}
