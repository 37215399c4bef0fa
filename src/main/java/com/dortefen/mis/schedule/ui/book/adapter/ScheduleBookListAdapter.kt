/*
 * Shows schedule books as rows with a color circle whose fill follows the book's selection, a
 * name, a settings button and a delete button. Callers supply the list through setData and the own
 * flag and listener through setters; none of these notify, so the caller refreshes. A row tap
 * flips the book's selection in place and reports it, delete reports the book id, and settings
 * opens the book detail route.
 */
package com.dortefen.mis.schedule.ui.book.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.book.ScheduleBook
import com.dortefen.mis.schedule.util.SafeColor
import com.dortefen.mis.schedule.widget.ColorCircle
import com.dortefen.mobile.middle.mis.base.route.Router

/**
 * 日历管理
 *
 */
class ScheduleBookListAdapter(var context: Activity) :
    RecyclerView.Adapter<ScheduleBookListAdapter.ColorSelectorHolder>() {
    /**
     * Held by reference, so itemClick's changes to a book are seen by whoever passed the list.
     */
    private var list: List<ScheduleBook>? = null
    private var onBookListItemClickListener: OnBookListItemClickListener? = null
    private var isOwnBook: Boolean = false
    /**
     * True for both a null and an empty list, so getItemCount returns 0 in either case.
     */
    private val isEmpty: Boolean
        get() = list == null || list!!.isEmpty()

    /**
     * Returns null only when no list is set; an out-of-range position still throws from get.
     */
    fun getItem(position: Int): ScheduleBook? {
        return if (null == list) null else list?.get(position)
    }

    fun isOwnBook(): Boolean {
        return isOwnBook
    }

    fun setOwnBook(own: Boolean) {
        isOwnBook = own
    }

    override fun getItemCount(): Int {
        return if (isEmpty) 0 else list!!.size
    }

    /**
     * Replaces the list without notifying; rows update only after the caller calls a notify
     * method.
     */
    fun setData(datas: List<ScheduleBook>) {
        list = datas
    }

    fun setOnBookListItemClickListener(listener: OnBookListItemClickListener) {
        onBookListItemClickListener = listener
    }

    override fun onBindViewHolder(holder: ColorSelectorHolder, position: Int) {
        val sb = list?.get(position)
        if (null != sb) {
            holder.setData(sb, isOwnBook())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorSelectorHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_item_booklist, parent, false)
        return ColorSelectorHolder(itemView)
    }

    /**
     * Each holder is its own click listener for the row and both buttons and dispatches on the
     * clicked view's id.
     */
    inner class ColorSelectorHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.ib_books_setting -> {
                    toDetail(absoluteAdapterPosition)
                }
                R.id.ib_books_delete -> {
                    cancelSubscribe()
                }
                // Row taps arrive with itemView's id, so itemClick runs only if the row layout's
                // root carries rl_item_book_list.
                R.id.rl_item_book_list -> {
                    itemClick()
                }
            }
        }

        fun setData(sb: ScheduleBook, isOwn: Boolean) {
            val colorCircle = itemView.findViewById<ColorCircle>(R.id.color_books_item)
            colorCircle.setColor(SafeColor.parseColor(sb.color))
            colorCircle.setFill(sb.isSelected)
            itemView.findViewById<TextView>(R.id.tv_books_name).text = sb.name
            // Listeners are set on every bind because holders are reused; the handlers read the
            // position at click time, not the book bound here.
            itemView.findViewById<ImageView>(R.id.ib_books_setting).setOnClickListener(this)
            itemView.findViewById<View>(R.id.ib_books_delete).setOnClickListener(this)

            // hide the divider line on the last item
            if (absoluteAdapterPosition == itemCount - 1) {
                itemView.findViewById<View>(R.id.view_boos_item_line).visibility = View.GONE
            } else {
                itemView.findViewById<View>(R.id.view_boos_item_line).visibility = View.VISIBLE
            }
            itemView.setOnClickListener(this)
        }

        private fun cancelSubscribe() {
            // Looks the book up by the holder's current position and returns silently when no list
            // is set.
            val book = list?.get(absoluteAdapterPosition) ?: return
            onBookListItemClickListener?.onCancelSubscribeClick(book.id)
        }

        private fun itemClick() {
            val book = list?.get(absoluteAdapterPosition) ?: return
            // Toggles selection on the shared model object, then rebinds the row to redraw the
            // circle before the listener is told.
            book.isSelected = !book.isSelected
            notifyItemChanged(absoluteAdapterPosition)
            onBookListItemClickListener?.onItemClick(absoluteAdapterPosition, book)
        }

        private fun toDetail(position: Int) {
            // The book, or null when no list is set, goes as the scheduleBook extra, launched from
            // the Activity given at construction.
            val book: ScheduleBook? = list?.get(position)
            Router.build("mis://schedule/bookDetail")
                .with("scheduleBook", book)
                .go(context)
        }

    }

}
