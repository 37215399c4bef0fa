package com.dortefen.mobile.plugin.mistodo.internal.widget.expandablerecyclerview

/**
 * Compile-time switch; kept false so any debug-only paths stay off.
 */
private val DEBUG = false
