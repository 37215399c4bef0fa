/*
 * Resolves a theme attribute to the drawable resource it points at by asking the context's current
 * theme, then reads the resource id from the resolved value.
 */
package com.dortefen.mobile.widget;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class BackgroundUtil {

    /**
     * Returns 0 when the theme does not define the attribute, because the result of
     * resolveAttribute is ignored and a new TypedValue's resourceId starts at 0.
     */
    @DrawableRes
    public static int getDrawableRes(@NonNull Context context, @AttrRes int resId){

        TypedValue typedValue = getTypedValue(context, resId);
        return typedValue.resourceId;

    }

    @NonNull
    private static TypedValue getTypedValue(@NonNull Context context, @AttrRes int resId){
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue;
    }

}
