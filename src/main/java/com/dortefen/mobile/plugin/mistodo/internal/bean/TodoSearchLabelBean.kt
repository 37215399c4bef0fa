package com.dortefen.mobile.plugin.mistodo.internal.bean

import androidx.annotation.Keep

/**
 * Property names become the JSON keys written into extra.
 */
@Keep
data class TodoSearchLabelBean(
        var text: String = "",
        var bkgColor: String = "",
        var color: String = ""
)
