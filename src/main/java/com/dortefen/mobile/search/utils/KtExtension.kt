/*
 * Converts a dp value to pixels as a float, using the application context's display metrics.
 */
package com.dortefen.mobile.search.utils

import android.util.TypedValue
import com.dortefen.mobile.base.app.BaseApplication

fun Int.toDp(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
        BaseApplication.getAppContext().resources.displayMetrics)
}
