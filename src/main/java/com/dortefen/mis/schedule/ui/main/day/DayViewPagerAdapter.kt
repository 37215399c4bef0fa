/*
 * Pager adapter for the day view, in which each page is an inflated ScheduleLayout. Each page's
 * click and update callbacks go through this adapter to listeners set by the owner. Made pages are
 * kept in an LRU cache by position, and each data method acts only on the page at the ViewPager's
 * current item. Events sent before that page exists are held and handed to it when instantiateItem
 * makes it.
 */
package com.dortefen.mis.schedule.ui.main.day

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.collection.LruCache
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.view.day.ScheduleEvent
import com.dortefen.mis.schedule.view.day.ScheduleLayout
import com.dortefen.mis.schedule.view.day.listener.OnClickEventListener
import com.dortefen.mis.schedule.view.day.listener.OnUpdateEventListener

/**
 * 日白天程界面 ViewPage 适配器
 */
class DayViewPagerAdapter(private val mViewPager: ViewPager, private val mWeekCount: Int, private var baseDayScheduleFragment: BaseDayScheduleFragment) : PagerAdapter(), OnClickEventListener, OnUpdateEventListener {
    /**
     * Holds up to 200 layouts keyed by position. destroyItem does not remove entries, so an entry
     * lasts until it is evicted or replaced when its position is made again.
     */
    private val mPagerCache: LruCache<Int, ScheduleLayout> = LruCache(200)
    private var mOnClickEventListener: OnClickEventListener? = null
    private var mOnUpdateEventListener: OnUpdateEventListener? = null
    /**
     * Position of today's page, compared with the current item when the time line is refreshed.
     */
    private var mTodayIndex: Int = 0
    /** The shown day's events that came before its page was made; the page takes them when made. */
    private var mPendingEvents: List<ScheduleEvent>? = null

    override fun getCount(): Int {
        // The page count is fixed by the constructor argument.
        return mWeekCount
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the root view as the key object, so an identity check is enough.
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pagerRootView = LayoutInflater
                .from(container.context)
                .inflate(R.layout.schedule_day_view_pager, container, false)
        val pagerView = pagerRootView.findViewById<ScheduleLayout>(R.id.schedule_layout)
        pagerView.setOnClickEventListener(this)
        pagerView.setOnUpdateEventListener(this)
        pagerView.setBaseDayScheduleFragmentListener(baseDayScheduleFragment)
        mPagerCache.put(position, pagerView)
        // Only the current page takes the held events; they are then dropped so no later page
        // receives them.
        if (position == mViewPager.currentItem) {
            mPendingEvents?.let { pagerView.addEvents(it) }
            mPendingEvents = null
        }
        container.addView(pagerRootView)
        return pagerRootView
    }

    fun setOnClickEventListener(listener: OnClickEventListener) {
        mOnClickEventListener = listener
    }

    override fun onClick(event: ScheduleEvent?) {
        // Does nothing until the owner sets a listener; the same holds for onUpdate.
        mOnClickEventListener?.onClick(event)
    }

    fun setOnUpdateEventListener(listener: OnUpdateEventListener) {
        mOnUpdateEventListener = listener
    }

    override fun onUpdate(event: ScheduleEvent?) {
        mOnUpdateEventListener?.onUpdate(event)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the page's view but leaves its cache entry.
        container.removeView(`object` as View)
    }

    /**
     * set need refresh index
     *
     * @param index today index
     */
    fun setTodayIndex(index: Int) {
        mTodayIndex = index
    }

    /**
     * update now time line
     */
    fun updateNowTimeLine() {
        val view = mPagerCache.get(mViewPager.currentItem) ?: return
        // The today flag is true only on the page at mTodayIndex.
        view.setIsToday(mViewPager.currentItem == mTodayIndex)
    }

    fun addEvents(events: List<ScheduleEvent>) {
        // These operations act only on the page currently shown. Events that come before that
        // page is made are kept for it; the others do nothing if its view is not cached.
        mPendingEvents = null
        val view = mPagerCache.get(mViewPager.currentItem)
        if (view == null) {
            mPendingEvents = events
            return
        }
        // Clears before adding, so the page shows only the new list.
        view.clearEvents()
        view.addEvents(events)
    }

    /**
     * 清理当前页的所有日程
     */
    fun clearEvents() {
        val view = mPagerCache.get(mViewPager.currentItem) ?: return
        view.clearEvents()
    }

    fun addEvent(event: ScheduleEvent?) {
        val view = mPagerCache.get(mViewPager.currentItem) ?: return
        // A page that already shows events does not take the single event.
        if (view.hasEvents()) return
        view.addEvent(event)
    }

    fun reverseEvent() {
        val view = mPagerCache.get(mViewPager.currentItem) ?: return
        view.reverseEvent()
    }

    /**
     * 当这个日历的数据更新后，同步日历标记的日历ID
     */
    fun updateScheduleId(newScheduleId: String) {
        val view = mPagerCache.get(mViewPager.currentItem) ?: return
        view.updateScheduleId(newScheduleId)
    }
}
