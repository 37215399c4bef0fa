/*
 * Contract FeatureManager implements: action runs a feature item's click handling, and
 * actionResult routes a returned Intent to an item by request code.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;

interface FeatureActionListener {

    void action(Activity activity, @NonNull SendMessageHelper helper, @NonNull FeatureItem item, @NonNull FeatureActionCallback callback, @Nullable Object... objects);

    void actionResult(Activity activity, @NonNull SendMessageHelper helper, int requestCode, Intent data);
}
