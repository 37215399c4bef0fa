/*
 * Supplies a ViewPager2 with two pages, read and unread, each a ReciptListFragment built from a
 * PageItem. Each page's id is its page type widened to Long, so the pager can match a saved
 * fragment back to its page by id.
 */
package com.dortefen.mobile.imkit.chat.recipt

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 已读 未读 page 适配器
 *
 */

class GroupMemberReciptStatusPagerAdapter(val context: FragmentActivity) : FragmentStateAdapter(context) {

    /**
     * getItemId and containsItem both read pageId, so these two ids must stay distinct for each
     * entry.
     */
    val pageItems: ArrayList<PageItem> = arrayListOf(
        //readed
        PageItem(PAGE_TYPES[0],PAGE_TYPES[0].toLong(),"已读"),
        //unread
        PageItem(PAGE_TYPES[1],PAGE_TYPES[1].toLong(),"未读")
    )

    fun getItemModel(position: Int): PageItem {
        return pageItems[position]
    }

    /**
     * Matches by id, not by position; FragmentStateAdapter uses this to decide whether a saved
     * fragment still belongs to a page.
     */
    override fun containsItem(itemId: Long): Boolean {
        return pageItems.any { it.pageId == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        return ReciptListFragment.create(pageItems[position])
    }

    override fun getItemCount(): Int {
        return pageItems.size
    }

    override fun getItemId(position: Int): Long {
        return pageItems[position].pageId
    }
}
