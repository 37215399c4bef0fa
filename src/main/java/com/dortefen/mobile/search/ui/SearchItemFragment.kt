package com.dortefen.mobile.search.ui

/**
 * Top-level, so it is usable as TYPE anywhere in the package.
 */
const val TYPE = "type"
