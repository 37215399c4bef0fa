/*
 * Adapts a Kotlin one-argument function to PictureFeatureItem: invoke casts its argument to
 * Boolean, passes it with the stored Activity to onPermissionResult, and always returns null.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features.item;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

public final class PicturePermissionCallback implements Function1 {
    public final PictureFeatureItem feature;
    public final Activity activity;

    public PicturePermissionCallback(PictureFeatureItem feature, Activity activity) {
        this.feature = feature;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object bup) {
        // A null argument passes through the cast as null, and any non-Boolean argument throws
        // ClassCastException.
        this.feature.onPermissionResult(this.activity, (Boolean) bup);
        return null;
    }
}
