/*
 * Supplies the ViewPager2 pages for the search activity: the page count is the size of
 * localTabList, and each page fragment is built by the activity's createOneFragment for its
 * position.
 */
package com.dortefen.mobile.search.ui.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dortefen.mobile.search.expose.SearchParams
import com.dortefen.mobile.search.ui.SearchActivityV2

class FragmentLazyStateAdapter(private val fragmentActivity: SearchActivityV2): FragmentStateAdapter(fragmentActivity) {

    @SearchParams.SearchType
    var localTabList = arrayListOf<String>()

    var fragments: List<Fragment> = mutableListOf()

    /**
     * Changes to localTabList only reach the pager after a notify call on the adapter.
     */
    override fun getItemCount(): Int {
        return localTabList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentActivity.createOneFragment(position)
    }

}
