package com.dortefen.mobile.plugin.mistodo.internal.bean

import androidx.annotation.Keep

/**
 * Only mobileUrl is copied into SearchBean; pcUrl is not read there.
 */
@Keep
data class TodoSearchUrlBean(
        var pcUrl: String = "",
        var mobileUrl: String = ""
)
