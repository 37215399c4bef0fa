package com.dortefen.dynamic.permission.data

/** One entry of the explanation shown beside the system prompt: a title and its message. */
data class PermissionTip(val title: String, val message: String)
