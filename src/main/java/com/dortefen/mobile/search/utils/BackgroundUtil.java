/*
 * Looks up an attribute in the context's theme and returns the resource id it resolves to, so
 * callers can pick a drawable through a theme attribute.
 */
package com.dortefen.mobile.search.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import org.jetbrains.annotations.NotNull;

public final class BackgroundUtil {

    private BackgroundUtil() {}

    @NotNull
    private static TypedValue resolveThemeAttribute(@NotNull Context context,
                                                    int attrRes) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Passing true follows attribute references down to the final resource; if the attribute
        // is absent, resourceId keeps its initial 0.
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue;
    }

    public static int getDrawableRes(Context context, int attr) {
        TypedValue typedValue = resolveThemeAttribute(context, attr);
        return typedValue.resourceId;
    }
}
