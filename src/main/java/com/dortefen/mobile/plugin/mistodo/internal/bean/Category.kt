package com.dortefen.mobile.plugin.mistodo.internal.bean

import androidx.annotation.Keep
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo

@Keep
data class Category(
    var key: String? = "",
    var name: String? = "",
    var order: Int? = 0,
    var todoList: ArrayList<TodoInfo>? = arrayListOf(),
    var isExpand: Boolean = true
): Comparable<Category> {
    override fun compareTo(other: Category): Int {
        // The let yields null when either order is null, the !! turns that into an exception, and
        // the catch maps it to 0; comparing 2 with 5 gives a negative result.
        return try {
            // a missing order on either side compares as equal
            other.order?.let { order?.compareTo(it) }!!
        } catch (e: Exception) {
            0
        }
    }
}
