package com.dortefen.mobile.plugin.mistodo.internal.utils

private const val TAG = "MisTodoNetRequest"

/**
 * A single center is shared by the whole package, and LabelReq sends every call through it.
 */
internal val requestCenter = TodoNetRequestCenter()
