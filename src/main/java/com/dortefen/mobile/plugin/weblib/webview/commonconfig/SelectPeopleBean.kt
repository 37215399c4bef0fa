package com.dortefen.mobile.plugin.weblib.webview.commonconfig

/**
 * Selection request: locked items, removable preselected items, page title, and an animation flag.
 */
data class SelectPeopleBean(
    val noCancellablesIds: ArrayList<MisDocSelectBean>,
    val cancellablesIds: ArrayList<MisDocSelectBean>,
    val title: String =  "",
    val customAnim: Boolean = false
)
