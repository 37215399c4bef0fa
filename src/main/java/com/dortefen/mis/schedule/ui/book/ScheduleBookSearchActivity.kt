/*
 * Searches schedule books to subscribe to, across two ViewPager pages tied to a TabLayout. The
 * page with id 0 shows search results from content, and the page with id 1 shows openBooks. Each
 * text change sends the full text to the view model, and LiveData observers on searchData,
 * errorData and openData update the pages. At startup, subscribe also requests the open books,
 * which fill the second page until a search replaces them. Load-more requests go back to the view
 * model, whose isLoadMore and canLoadMore decide whether results are appended and whether paging
 * stays enabled.
 */
package com.dortefen.mis.schedule.ui.book

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.book.ScheduleSearchBook
import com.dortefen.mis.schedule.ui.book.adapter.ScheduleBookPagerAdapter
import com.dortefen.mis.schedule.ui.book.view.BookSearchRecyclerView
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookSearchViewModel
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.app.BaseActivity
import com.dortefen.mobile.base.common.utils.ActivityUtils

@Route(path = "mis://schedule/book/search")
class ScheduleBookSearchActivity : BaseActivity(), TextWatcher, OnLoadmoreListener,
    TabLayout.OnTabSelectedListener {

    /**
     * Holds two pages: index 0 has id 0 and index 1 has id 1. The openData observer writes to
     * list[1] directly, so this order must be kept.
     */
    private val list = ArrayList<BookSearchRecyclerView>()
    private var currTab: Int = 0
    private var searchViewModel: ScheduleBookSearchViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        useMisStyle()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schedule_activity_book_search)
        // The observers are registered before the pages exist. LiveData only delivers to an owner
        // that is at least started, by which time initView has filled the list.
        initData()
        initView()
    }

    private fun initData() {
        searchViewModel =
            ViewModelProvider(this).get(ScheduleBookSearchViewModel::class.java)
        subscribe()
    }

    private fun initView() {
        ActivityUtils.initToolbar(this)
        supportActionBar?.title = "订阅日历"
        list.add(BookSearchRecyclerView(this, 0, this))
        list.add(BookSearchRecyclerView(this, 1, this))
        val viewPager = findViewById<ViewPager>(R.id.book_list_view_pager)
        viewPager.adapter = ScheduleBookPagerAdapter(list)

        findViewById<EditText>(R.id.et_schedule_book_search_key).addTextChangedListener(this)

        val tabLayout = findViewById<TabLayout>(R.id.schedule_book_search_tab)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * 订阅搜索结果、错误信息和公开日历，并请求公开日历
     *
     */
    private fun subscribe() {
        // 搜索结果
        searchViewModel?.searchData?.observe(this, { book ->
            list.forEach {
                // Every result stops the loading indicator and hides the open-books header on both
                // pages, even when the result is null.
                it.finishLoadMore()
                it.hideOpenTitle()
                if (book != null && searchViewModel != null) {
                    if (it.id == 0) {
                        updateBookList(it, book.content)
                    } else if (it.id == 1) {
                        updateBookList(it, book.openBooks)
                    }
                    // Paging is enabled or disabled per result from the view model's check against
                    // totalPages; a null result disables it on both pages.
                    val b = searchViewModel?.canLoadMore(book.totalPages)
                    it.setEnableLoadMore(b!!)
                } else {
                    it.setEnableLoadMore(false)
                }
            }

        })

        searchViewModel?.errorData?.observe(this, { msg ->
            list.forEach {
                // An error ends any pending load-more on both pages; a toast is shown only when
                // the message is non-empty.
                it.finishLoadMore()
                it.hideOpenTitle()
            }
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        })

        // 公开日历
        searchViewModel?.openData?.observe(this, { openBooks ->
            if (openBooks != null && openBooks.isNotEmpty()) {
                list[1].setEnableLoadMore(false)
                list[1].showOpenTitle()
                list[1].setData(openBooks)
            }
        })

        searchViewModel?.getOpenBook()
    }

    /**
     * 更新日历列表
     *
     */
    private fun updateBookList(
        view: BookSearchRecyclerView,
        list: ArrayList<ScheduleSearchBook.BookBean>
    ) {
        // The list parameter hides the page field here. A first-page result replaces the page's
        // data, while a load-more result is appended.
        if (!searchViewModel!!.isLoadMore()) {
            view.setData(list)
        } else {
            view.addData(list)
        }
    }

    /**
     * Results of the next page arrive through the searchData observer, not here.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout?) {
        searchViewModel?.loadMoreBooks()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing the text empties both pages without sending a request.
        if (TextUtils.isEmpty(s)) {
            list.iterator().forEach {
                it.clearData()
            }
        } else {
            searchViewModel?.searchBooks(s.toString())
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            // Tabs whose id matches neither known id fall back to 0.
            currTab = when (tab.id) {
                R.id.schedule_contact -> {
                    0
                }
                R.id.schedule_public_book -> {
                    1
                }
                else -> {
                    0
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }
}
