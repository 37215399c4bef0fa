/*
 * Callback handed a context and a RichBuilder to apply options.
 */
package com.dortefen.mobile.imageloader.framework;

import android.content.Context;

public interface RichAppliesOptions {
    void applyOpt(Context context,RichBuilder builder);
}
