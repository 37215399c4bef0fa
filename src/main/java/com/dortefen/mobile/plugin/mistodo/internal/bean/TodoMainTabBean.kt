/*
 * Bundles a screen flag, a group flag, a sort key defaulting to "deadline", the loaded list, and a
 * next-page flag.
 */
package com.dortefen.mobile.plugin.mistodo.internal.bean

import androidx.annotation.Keep

@Keep
data class TodoMainTabBean(
    var isScreen: Boolean = false,
    var isShowGroup: Boolean = true,
    var sortType: String = "deadline",
    var data: TodoListBean = TodoListBean(),
    var needLoadNextPage: Boolean = true
)
