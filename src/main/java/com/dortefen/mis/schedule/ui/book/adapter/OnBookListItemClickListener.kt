/*
 * Callbacks fired by a book list row: unsubscribe by book id, and a row tap with position and
 * book.
 */
package com.dortefen.mis.schedule.ui.book.adapter

import com.dortefen.mis.schedule.model.book.ScheduleBook

/**
 * 删除、进入日历时时间抛出接口
 *
 */
interface OnBookListItemClickListener {
    fun onCancelSubscribeClick(bookId: String)
    fun onItemClick(position: Int, book: ScheduleBook)
}
