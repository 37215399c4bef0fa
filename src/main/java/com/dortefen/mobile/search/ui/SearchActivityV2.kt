/*
 * Hosts the tabbed search screen: a ViewPager with one page per search type, its tabs, and one
 * search field shared by all pages. onCreate parses the JSON in LocalTabData.data into HintBean
 * entries. initView then wires the pager, tabs and listeners, and initData reads the requested
 * types, sets up the header and builds the pages through setTabsData; each step uses what the one
 * before set up. Text typed or submitted in the field is stored in searchWord and posted as a
 * SearchEvent on the default EventBus, and pages read the stored word through getSearchWord.
 * Destroying the screen clears the shared SearchDataCache.
 */
package com.dortefen.mobile.search.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.dortefen.mobile.annotation.Route
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.base.common.utils.KeyboardUtils
import com.dortefen.mobile.imlib.util.PhoneUtil
import com.dortefen.mobile.router_base.search.ISearchBean
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.expose.SearchApi
import com.dortefen.mobile.search.expose.SearchParams
import com.dortefen.mobile.search.ui.base.SearchBaseActivity
import com.dortefen.mobile.search.ui.main.MainTypeManager
import com.dortefen.mobile.search.ui.main.SearchContract
import com.dortefen.mobile.search.ui.main.SearchPresenter
import com.dortefen.mobile.search.ui.main.TabFragmentAdapter
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean
import com.dortefen.mobile.search.ui.main.hint.bean.LocalTabData
import com.dortefen.mobile.search.ui.view.MisSearchPluginView
import org.greenrobot.eventbus.EventBus

/**
 * Registers itself in initView as the query, click, page and tab listener; its SearchContract.View
 * callbacks do nothing.
 */
@Route(path = "mis://search/mainV2")
class SearchActivityV2 : SearchBaseActivity(), SearchView.OnQueryTextListener, SearchContract.View, View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    /**
     * One HintBean per tab type, parsed in onCreate and replaced by setTabsData; if parsing fails
     * it stays the empty list and no pages are built.
     */
    private var dataList = ArrayList<HintBean>()


    /**
     * Used only in onCreate, to hand the parsed list to addOtherItem.
     */
    private var presenter = SearchPresenter(this)
    /**
     * Pages in tab order; the adapter receives this same list instance in initView, and
     * setTabsData appends to it.
     */
    private var mFragments = arrayListOf<SearchBaseFragment>()
    /**
     * Last text the query listeners received; pages read it through getSearchWord.
     */
    private var searchWord: String = ""
    /**
     * Lets onTabSelected adjust the tab strip margins only on the first selection.
     */
    var firstVisit = true
    //默认缓存page数量
    private var offscreenPageLimit = 8

    lateinit var searchView: MisSearchPluginView

    fun getSearchWord() = searchWord


    private var mFragmentAdapter: TabFragmentAdapter? = null

    private lateinit var imgBack: ImageView
    private lateinit var mViewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * Search types requested through searchParams, filled in initData; the 'all' page reads this
     * list to build one result section per entry.
     */
    @SearchParams.SearchType
    val searchType = arrayListOf<String>()

    /**
     * Tab order from SearchParams.getLocalTabArray: setTabsData builds pages in this order,
     * getTypeIndex maps types onto it, and pages hide 'more' for types missing from it.
     */
    @SearchParams.SearchType
    val localTabList = arrayListOf<String>()

    override fun setPresenter(presenter: SearchContract.Presenter?) {
    }

    override fun showNoDataView() {
    }

    override fun showLoading() {
    }


    override fun hideHintView() {
    }

    override fun showHintView() {
    }

    /**
     * Must run after initView, which binds searchView and imgBack and creates the adapter that
     * setTabsData fills. With exactly one requested type, the field hint becomes that type's
     * title; the hint-view calls here do nothing in this class.
     */
    private fun initData() {

        searchType.addAll(searchParams.getSearchTypes())

        localTabList.addAll(SearchParams.getLocalTabArray())

        if (searchType.size != SearchParams.getMainAllTypesLength()) {
            if (1 == searchType.size) {
                searchView.setQueryHint(MainTypeManager.getTitle(searchType[0]))
            }
            hideHintView()
        } else {
            showHintView()
        }
        // The back arrow is shown only when uiConfig exists and asks for it.
        if (uiConfig != null && uiConfig.isShowBack) {
            imgBack.visibility = View.VISIBLE
        } else {
            imgBack.visibility = View.GONE
        }
        // Runs before setTabsData creates any page, so no page exists yet to receive an event this
        // may send; afterwards the keyboard is hidden and focus is dropped.
        if (!TextUtils.isEmpty(searchParams.getKeyword())) {
            searchView.setQuery(searchParams.getKeyword(), true)
            KeyboardUtils.hideSoftInput(this)
            searchView.clearFocus()
        }
        setTabsData(dataList)
    }

    /**
     * Binds the views and registers listeners; the adapter starts with the still-empty mFragments
     * list, which setTabsData fills later.
     */
    private fun initView() {
        imgBack = findViewById<View>(R.id.img_back) as ImageView
        searchView = findViewById<View>(R.id.search_view) as MisSearchPluginView
        mViewPager = findViewById<View>(R.id.view_pager2) as ViewPager
        mFragmentAdapter = TabFragmentAdapter(supportFragmentManager, mFragments)
        mViewPager.adapter = mFragmentAdapter
        mViewPager.offscreenPageLimit = offscreenPageLimit
        mViewPager.addOnPageChangeListener(this)

        tabLayout = findViewById<View>(R.id.tab_layout) as TabLayout

        // setupWithViewPager takes the tab titles from the pager adapter; the extra tab listener
        // adds the first-selection margin fix and page switches without animation.
        tabLayout.setupWithViewPager(mViewPager)
        tabLayout.addOnTabSelectedListener(this)

        imgBack.setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        //给searchView设置监听
        searchView.setOnQueryTextListener(this)

        searchView.setFocusableInTouchMode(true)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

    }


    /**
     * Returns the position of type in localTabList when a HintBean with that appid exists,
     * otherwise 0. E.g. with localTabList [all, contact, group] and a 'group' bean, 'group' gives
     * 2; a type with no bean gives 0; a bean whose appid is absent from localTabList gives -1.
     */
    private fun getTypeIndex(type: String): Int {
        for (bean in dataList) {
            if (bean.appid.equals(type)) {
                return localTabList.indexOf(bean.appid)
            }
        }
        return 0
    }

    /**
     * Restores the focusability that clearSearchViewFocusAndHideKeyboard turns off, requests
     * focus, then forces the keyboard open.
     */
    private fun showSoftInput() {
        searchView.setFocusable(true)
        searchView.setFocusableInTouchMode(true)
        searchView.requestFocus()  //弹出键盘
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 清除搜索框焦点并隐藏软键盘
     */
    fun clearSearchViewFocusAndHideKeyboard(activity: Activity) {
        // While focusability is off the field cannot take focus again; showSoftInput turns it back
        // on.
        searchView.setFocusable(false)
        searchView.setFocusableInTouchMode(false)
        searchView.clearFocus()
        KeyboardUtils.hideSoftInput(activity)
    }


    /**
     * 创建处理单项数据展示的Fragment
     */
    fun createOneFragment(position: Int): SearchItemFragment {

        // position must lie inside localTabList. If several beans match the type, the last one
        // wins; if none match, the page gets an empty HintBean.
        val type = localTabList[position]
        var bean = HintBean()
        for (b in dataList) {
            if (b.appid == type) {
                bean = b
            }
        }
        return SearchItemFragment.newInstance(type, bean)
    }

    /**
     * 一级搜索框输入监听
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        searchWord = newText.toString()
        // Every page registered on the default EventBus receives this, but only the visible one
        // searches.
        EventBus.getDefault().post(SearchEvent("onQueryTextChange", newText))
        // By the OnQueryTextListener contract, false leaves the default text-change handling in
        // place, while onQueryTextSubmit returns true to report the submit as handled.
        return false
    }

    /**
     * 软键盘搜索按钮事件监听
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        searchWord = query.toString()
        EventBus.getDefault().post(SearchEvent("onQueryTextSubmit", query))
        return true
    }


    /**
     * On each touch-down that KeyboardUtils judges should hide the keyboard, focus is dropped and
     * the keyboard hidden; the event is still dispatched so the touch reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (MotionEvent.ACTION_DOWN == ev.action) {
            if (KeyboardUtils.isShouldHideKeyboard(currentFocus, ev)) {
                clearSearchViewFocusAndHideKeyboard(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 跳转单项搜索结果
     */
    fun gotoTypeItemFragment(type: String) {
        // Switches without animation to the index from getTypeIndex, which follows localTabList
        // order.
        mViewPager.setCurrentItem(getTypeIndex(type), false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment gets the result; the search pages pass only request codes of
        // 1000 and above on to their filter view.
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Finishes without calling super, so no OnBackPressedCallback or fragment back stack handles
     * back first.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View) {
        val id = v.id
        // Every click first drops focus and hides the keyboard; cancel then calls
        // SearchApi.clearActivity, and back finishes this screen.
        clearSearchViewFocusAndHideKeyboard(this)
        when (id) {
            R.id.tv_cancel -> {
                SearchApi.clearActivity()
            }
            R.id.img_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without search params the screen finishes before setContentView, so no view is ever
        // bound; the isFinishing check avoids a second finish call.
        if (searchParams == null) {
            if (!isFinishing) {
                finish()
            }
            return
        }
        setContentView(R.layout.activity_search_v2)

        try {
            // An exception from parsing or addOtherItem is printed and startup continues; a failed
            // parse leaves dataList empty, so no pages are built.
            dataList = GSonHelper.getGSon().fromJson(LocalTabData.data, object : TypeToken<ArrayList<HintBean?>?>() {}.type)

            presenter.addOtherItem(dataList)

        } catch (e: Exception) {
            e.printStackTrace()
        }


        // initView must precede initData, which uses the views and adapter it sets up.
        initView()
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
        // SearchDataCache is a process-wide object, so its word and results are dropped together
        // with this screen.
        SearchDataCache.clearData()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

        // 首次选中时调整第一个和最后一个tab的边距
        if (firstVisit) {
            // Posted so it runs after the tabs exist. The TabLayout's first child is the strip
            // holding one view per tab: the first tab gets an 8dp left margin, and the tab at
            // localTabList.size - 1 gets a 10dp right margin.
            tabLayout.post(Runnable {
                // viewGroup遍历找出第一个view
                val tabLayout = tabLayout.getChildAt(0) as LinearLayout
                val firstTablLayout = tabLayout.getChildAt(0)
                val leftnMarginParam =
                    firstTablLayout.layoutParams as LinearLayout.LayoutParams
                leftnMarginParam.leftMargin =
                    PhoneUtil.dp2px(this@SearchActivityV2, 8f)
                // viewGroup遍历找出最后一个view
                val endTab = (this.tabLayout.getChildAt(0) as LinearLayout).getChildAt(localTabList.size - 1)
                // endTab was read through this.tabLayout, the field; the local named tabLayout in
                // this block is the strip. getChildAt returns null past the last tab, for example
                // when localTabList has more entries than there are tabs.
                if (endTab != null) {
                    val rightnMarginParam = endTab.layoutParams as LinearLayout.LayoutParams
                    rightnMarginParam.rightMargin = PhoneUtil.dp2px(this@SearchActivityV2, 10f)
                }
                firstTablLayout.requestLayout()
                firstTablLayout.invalidate()
            })
            // Cleared right away rather than in the posted block, so later selections skip the
            // margin fix even before it runs.
            firstVisit = false
        }
        if (tab == null) {
            return
        }
        // Moves the pager to the tapped tab without animation.
        mViewPager.setCurrentItem(tab.position, false)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * Walks localTabList and, for each type, adds a page for every HintBean with that appid, so
     * tab order follows localTabList and a type without a bean gets no tab. The 'all' type gets a
     * SearchItemFragment, any other type a SearchItemFragmentOneType. Labels are kept at the same
     * index as their pages. E.g. localTabList [all, contact] with beans for contact and all gives
     * the pages all, contact.
     */
    override fun setTabsData(dataList: ArrayList<HintBean>) {
        this.dataList = dataList
        var labelList: MutableList<String> = ArrayList()
        for (type in localTabList) {
            for (bean in dataList) {
                if (bean.appid == type) {
                    var item: SearchBaseFragment
                    item = if (type == "all") {
                        SearchItemFragment.newInstance(bean.appid, bean)
                    } else {
                        SearchItemFragmentOneType.newInstance(bean.appid, bean)
                    }
                    mFragments.add(item)
                    labelList.add(bean.text)
                }
            }
        }
        mFragmentAdapter?.updateData(labelList, mFragments)
    }

    override fun showSearchResult(type: String?, resultList: MutableList<out ISearchBean>?, limit: Int) {

    }
}
