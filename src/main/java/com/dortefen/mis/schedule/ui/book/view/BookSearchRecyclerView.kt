/*
 * Wraps one search-result page. It inflates a layout holding a refresh container with the result
 * list, a loading/empty view and an open-book title, and getItemView returns the root for the
 * caller to place. setData replaces the results and picks between the list and the empty state,
 * while addData appends further pages. Pull-to-refresh is always off and load-more starts off;
 * once the caller enables load-more, its events go to the listener given at construction, and
 * finishLoadMore stops the spinner.
 */
package com.dortefen.mis.schedule.ui.book.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.book.ScheduleSearchBook
import com.dortefen.mis.schedule.ui.book.adapter.ScheduleBookSearchAdapter
import com.dortefen.mis.schedule.util.CalendarUtil
import com.dortefen.mobile.loadingview.LoadingView

class BookSearchRecyclerView(val context: Context, val id: Int,val listener: OnLoadmoreListener?) : OnLoadmoreListener {

    private val itemView: View
    private val refresh: SmartRefreshLayout
    private val empty: LoadingView
    private var adapter: ScheduleBookSearchAdapter = ScheduleBookSearchAdapter()


    init {
        // Inflated without a parent; the caller attaches the root returned by getItemView.
        itemView = LayoutInflater.from(context).inflate(R.layout.schedule_item_book_search_pager, null)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val recyclerView: RecyclerView = itemView.findViewById(R.id.schedule_book_search_result)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        empty = itemView.findViewById(R.id.schedule_book_search_empty)
        refresh = itemView.findViewById(R.id.schedule_book_search_refresh)
        refresh.setOnLoadmoreListener(this)
        // Load-more stays off until setEnableLoadMore(true). Refresh is never turned on in this
        // class.
        refresh.setEnableLoadmore(false)
        refresh.setEnableRefresh(false)
    }

    private fun setPadding(isShow: Boolean) {
        val recyclerView: ViewGroup = itemView.findViewById(R.id.schedule_book_search_result)
        // Only the page built with id 1 changes its padding; other pages keep the layout's
        // padding. With the title shown, the list gets 16dp at the bottom only; with it hidden,
        // 16dp at top and bottom.
        if (id == 1) {
            val padding = CalendarUtil.dipToPx(context, 16f)
            if (isShow) {
                recyclerView.setPadding(0, padding, 0, padding)
            } else {
                recyclerView.setPadding(0, 0, 0, padding)
            }
        }
    }

    fun addData(value: java.util.ArrayList<ScheduleSearchBook.BookBean>?) {
        adapter.addData(value)
    }

    /**
     * Hides both the list container and the empty view, so nothing shows until setData picks one
     * again.
     */
    fun clearData(){
        refresh.visibility = View.GONE
        empty.visibility = View.GONE
        adapter.clearData()
    }

    fun finishLoadMore() {
        refresh.finishLoadmore()
    }

    fun getItemView(): View {
        return itemView
    }

    fun hideOpenTitle() {
        setPadding(true)
        itemView.findViewById<TextView>(R.id.schedule_book_open_book).visibility = View.GONE
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        listener?.onLoadmore(refreshlayout)
    }

    fun setData(value: java.util.ArrayList<ScheduleSearchBook.BookBean>?) {
        // A null or empty result shows the no-data state and hides the list. The value, null
        // included, is still handed to the adapter.
        if (value == null || value.isEmpty()) {
            empty.visibility = View.VISIBLE
            refresh.visibility = View.GONE
            empty.showNoData()
        } else {
            refresh.visibility = View.VISIBLE
            empty.visibility = View.GONE
        }
        adapter.setData(value)
    }

    fun setEnableLoadMore(enable:Boolean){
        refresh.setEnableLoadmore(enable)
    }

    fun showOpenTitle() {
        setPadding(false)
        itemView.findViewById<TextView>(R.id.schedule_book_open_book).visibility = View.VISIBLE
    }

}
