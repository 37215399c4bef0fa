/*
 * Stateless RichTransformation marker; the constructor keeps nothing from its context argument.
 */
package com.dortefen.mobile.imageloader.option.transformation;

import android.content.Context;

import com.dortefen.mobile.imageloader.option.RichTransformation;

public class RichCircleCrop implements RichTransformation {
    public RichCircleCrop(Context context){}
}
