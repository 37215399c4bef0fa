/*
 * Adapts a fixed list of search lists to a ViewPager: each page shows the item view of the list at
 * the same position, added to the container on creation and removed on destruction.
 */
package com.dortefen.mis.schedule.ui.book.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dortefen.mis.schedule.ui.book.view.BookSearchRecyclerView

/**
 * The pages of the calendar search: page 0 the colleagues' calendars found, page 1 the open calendars.
 */
class ScheduleBookPagerAdapter(private val pages: List<BookSearchRecyclerView>) : PagerAdapter() {

    private val titles = arrayOf("同事日历", "公开日历")

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pages[position].getItemView()
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * Titles repeat past two pages: position 2 gets the first title again, position 3 the second.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position % titles.size]
}
