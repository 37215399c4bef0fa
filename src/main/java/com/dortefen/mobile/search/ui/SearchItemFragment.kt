/*
 * One search page: for the 'all' type it shows a result section per requested type, for any other
 * type a single section. Query text arrives from the hosting activity as SearchEvent posts, and
 * events make only the visible page schedule a search, as an RC_SEARCH message on mHandler. Typed
 * text is delayed, submits are immediate, and each new message replaces any pending one. When the
 * message fires, the page hides its sections and calls the presenter; results return through
 * showSearchResult with a type each, into the section tagged with that type. Filters in
 * screenDataMap count as input.
 */
package com.dortefen.mobile.search.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.json.GSonHelper
import com.dortefen.mobile.imlib.util.PhoneUtil
import com.dortefen.mobile.loadingview.LoadingStatus
import com.dortefen.mobile.middle.mis.base.route.Router
import com.dortefen.mobile.router_base.contact.IContactService
import com.dortefen.mobile.router_base.search.ISearchBean
import com.dortefen.mobile.search.R
import com.dortefen.mobile.search.screen.SearchScreenView
import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean
import com.dortefen.mobile.search.ui.main.MainTypeManager
import com.dortefen.mobile.search.ui.main.OnQueryClick
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean
import com.dortefen.mobile.search.ui.main.history.HistoryDataManager
import com.dortefen.mobile.search.ui.main.history.HistoryView
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx
import com.dortefen.mobile.search.utils.ScreenDataTranslate
import com.dortefen.mobile.search.utils.SearchLog
import com.dortefen.mobile.search.utils.SetResultColorUtil

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchItemFragment : SearchBaseFragment(), SearchContractV2.View,
        SearchScreenView.OnScreenRefreshListener,
        SearchScreenView.OnScreenItemClickListener {

    companion object {
        /**
         * 按类型创建搜索页
         */
        fun newInstance(text: String, bean: HintBean): SearchItemFragment {
            // type goes into the arguments under the key 'type' and the HintBean as Gson JSON;
            // TAG, inherited from the base class, is set to include the type.
            val searchFragment = SearchItemFragment()
            val bundle = Bundle()
            bundle.putString("type", text)
            bundle.putString("hintBean", GSonHelper.getGSon().toJson(bean))
            searchFragment.hintBean = bean
            searchFragment.appid = text
            searchFragment.arguments = bundle
            searchFragment.TAG = "${SearchItemFragment::class.java.simpleName}------" + "type = " + text + "------"
            return searchFragment
        }

        // A getter with no backing field: a static field TAG here would hide the pages' own TAG
        // (SearchBaseFragment's) that this class's instances read and write.
        val TAG: String get() = SearchItemFragment::class.java.simpleName
        /**
         * The what of the delayed search message; onQuerySubmitDelay removes any pending one
         * before posting, so at most one waits.
         */
        private const val RC_SEARCH = 1
    }


    /**
     * Recommended-contact section, set up only on 'all' and 'contact' pages; its visibility
     * decides between the hint and default views in hideResultListAndShowOtherView.
     */
    private var SLVE_recommendContact: SearchListViewEx? = null
    var mHistoryView: HistoryView? = null
    /**
     * Filter values from the screen view; a non-empty map counts as a query even when the text is
     * empty.
     */
    var screenDataMap = HashMap<String, Any>()
    private var appid = ""
    /**
     * Items per section on the 'all' page; other pages pass -1 to the presenter instead.
     */
    var limit = 3
    private var hintView: NestedScrollView? = null
    private var searchLoadingView: SearchLoadingView? = null
    private var searchListLayout: LinearLayout? = null
    private var resultScrollView: NestedScrollView? = null
    private var mResultNoneView: View? = null
    private var mDefaultView: View? = null
    private var mDefaulTipsView: TextView? = null
    var type: String = ""
    private var presenter: SearchContractV2.Presenter? = null
    private var mScreenView: SearchScreenView? = null
    /**
     * Updated on each visibility change; event handling and MyHandler search only while it is
     * true.
     */
    var isVisibleToUser = false
    private var hintBean: HintBean? = null
    var count = 0
    /**
     * Time the last search was scheduled, used for the 2s repeat check in onQuerySubmitDelay.
     */
    private var searchTimeMillis: Long = 0
    /**
     * Bound to the looper of the constructing thread, so the fragment must be created on a thread
     * that has one.
     */
    private val mHandler: Handler = MyHandler(Looper.myLooper()!!, this)
    /**
     * One listener instance serves the more, item and search clicks of every section.
     */
    private val clickListener = ClickListener(this)
    /**
     * Only typed text waits this long; submits and history taps are scheduled with no delay.
     */
    private val INTERVAL = 200//用户搜索ui变化间隔 200ms
    private val SAME_TIME_INTERVAL = 2000//相同搜索词间隔2s

    /**
     * Reset in onCreateView, so each new view runs one search with the activity's word when first
     * shown.
     */
    private var firstToUser = true

    /**
     * Each section is tagged with its type so findViewWithTag can find it later, and each starts
     * hidden until results arrive. On 'all' the inflated root must be a CardView; it gets the card
     * styling, and one section is built per requested type. Other pages get a single section
     * without a title row, and the history view is hidden.
     */
    private fun initData(view: View) {
        if (type == "all") {
            for (bean in getMyActivity().searchType) {//请求每个类型的appId对应的数据
                val listView = LayoutInflater.from(getMyActivity()).inflate(R.layout.layout_search_list, null)
                listView as androidx.cardview.widget.CardView
                val searchListViewEx = listView.findViewById<SearchListViewEx>(R.id.searchListViewEx)
                searchListViewEx.setTitle(MainTypeManager.getTitle(bean))
                searchListViewEx.setMoreHint("查看全部")
                searchListViewEx.setType(bean)
                searchListViewEx.setOnMoreClickListener(clickListener)
                searchListViewEx.setOnItemClickListener(clickListener)
                searchListViewEx.setOnSearchClickListener(clickListener)
                searchListViewEx.tag = bean
                searchListViewEx.hide()
                val layoutParam = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setCardModeLayoutParams(layoutParam, listView)
                searchListLayout!!.addView(listView, layoutParam)
            }
        } else {
            val listView = LayoutInflater.from(getMyActivity()).inflate(R.layout.layout_search_list, null)
            val searchListViewEx = listView.findViewById<SearchListViewEx>(R.id.searchListViewEx)
            searchListViewEx.setTitle(MainTypeManager.getTitle(type))
            searchListViewEx.setMoreHint("查看全部")
            searchListViewEx.setType(type)
            searchListViewEx.setOnMoreClickListener(clickListener)
            searchListViewEx.setOnItemClickListener(clickListener)
            searchListViewEx.setOnSearchClickListener(clickListener)
            searchListViewEx.tag = type
            searchListViewEx.hide()
            searchListViewEx.hideTitleLayout()
            val layoutParam = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            searchListLayout!!.addView(listView, layoutParam)
            mHistoryView?.visibility = View.GONE
        }
        // Runs after the sections exist and before the first view choice, which depends on whether
        // the recommended contacts ended up visible.
        initRecommendContact(view, type)
        hideResultListAndShowOtherView()
    }

    /**
     * Only 'all' and 'contact' pages have this section. It is hidden when the contact service
     * cannot be found or returns no recommendations. Otherwise 'all' shows a five-column grid with
     * limit 10 and 'contact' a vertical list with -1, both without the more link. If the view
     * itself is missing, nothing is hidden.
     */
    private fun initRecommendContact(view: View, type: String) {
        if (type == "all" || type == "contact") {
            SLVE_recommendContact = view.findViewById(R.id.searchListViewEx)
            val contactService = Router.build("/mis/contact").navigation(BaseApplication.getAppContext()) as IContactService?
            if (SLVE_recommendContact == null) {
                return
            }
            if (contactService == null) {
                SLVE_recommendContact?.hide()
                return
            }
            val dataList = contactService.getRecommendContact()
            if (dataList.isNullOrEmpty()) {
                SLVE_recommendContact?.hide()
            } else {
                SLVE_recommendContact?.setOnItemClickListener(clickListener)
                SLVE_recommendContact?.setOnSearchClickListener(clickListener)
                SLVE_recommendContact?.hideDivider()
                SLVE_recommendContact?.show()
                if (type == "all") {
                    SLVE_recommendContact?.apply {
                        setTitle("联系人")
                        tag = "recommended_contact_all"
                        setType("recommended_contact_all")
                        setLayoutManager(GridLayoutManager(activity, 5))
                        setData(dataList, 10)
                        getRecyclerView()?.apply {
                            setPadding(PhoneUtil.dp2px(activity, 8f), paddingTop, PhoneUtil.dp2px(activity, 8f), paddingBottom)
                        }
                    }
                } else if (type == "contact") {
                    SLVE_recommendContact?.apply {
                        setTitle("常用")
                        tag = "recommended_contact"
                        setType("recommended_contact")
                        setLayoutManager(LinearLayoutManager(activity))
                        setData(dataList, -1)
                    }
                }
                SLVE_recommendContact?.hideMore()
            }
        }
    }

    /**
     * Looks up the cache entry for the activity's current word and this page's type; on a miss the
     * word is submitted as a new search. presenter is a SearchPresenterV2 because onViewCreated
     * creates it as one.
     */
    private fun loadDataFromCache() {
        val cacheData = SearchDataCache.getSearchData(getMyActivity().getSearchWord(), type)
        if (cacheData == null) {
            onQueryTextSubmit(getMyActivity().getSearchWord())//缓存无数据，进行搜索
        } else {
            val searchPresenter = presenter as SearchPresenterV2
            setDataCountLimit()
            searchPresenter.setData(cacheData, getMyActivity().getSearchWord(), type, false)
        }
    }

    /**
     * Only top and side margins are set, so stacked cards are spaced by each one's top margin;
     * elevation is removed and corners are rounded by 8dp.
     */
    private fun setCardModeLayoutParams(layoutParams: ViewGroup.MarginLayoutParams, cardView: androidx.cardview.widget.CardView) {
        val p8 = PhoneUtil.dp2px(getMyActivity(), 8f)
        layoutParams.topMargin = p8
        layoutParams.leftMargin = p8
        layoutParams.rightMargin = p8
        cardView.cardElevation = 0f
        cardView.radius = PhoneUtil.dp2px(context, 8f).toFloat()
    }

    //更新searchListViewEx中数量返回
    private fun setDataCountLimit() {
        // Called before each presenter search or cache load, so the right limit is in place: limit
        // on the 'all' page, -1 on any other.
        if (type != "all") {
            presenter?.setLimit(-1)
        } else {
            presenter?.setLimit(limit)
        }
    }

    private fun showDefaultView() {
        mDefaultView?.visibility = View.VISIBLE
        // The tip depends on the page type; types other than contact and group use the HintBean's
        // text.
        mDefaulTipsView?.text = when (type) {
            "contact" -> {
                "可以搜索姓名或OA查看联系人"
            }
            "group" -> {
                "可以搜索关键字查找会话"
            }
            else -> {
                "搜索美事" + hintBean?.text
            }
        };

        hintView?.visibility = View.GONE
        resultScrollView?.visibility = View.GONE
        searchLoadingView?.hideAll()
        mResultNoneView?.visibility = View.GONE
    }

    override fun setTabsData(dataList: MutableList<HintBean>?) {

    }

    //关键词和筛选条件是否都为空
    fun checkedKeyIsEmpty(text: String): Boolean {
        // A filter alone counts as input, so this is true only when both the text and the filters
        // are empty.
        return (TextUtils.isEmpty(text) && screenDataMap.isEmpty())
    }

    /**
     * Called before each new search, so a section stays hidden unless the new search returns items
     * for it.
     */
    fun hideAllResultView() {
        val isAll = type == "all"
        if (isAll) {
            for (bean in getMyActivity().searchType) {
                searchListLayout?.findViewWithTag<SearchListViewEx>(bean)?.hide()
            }
        } else {
            searchListLayout?.findViewWithTag<SearchListViewEx>(type)?.hide()
        }
    }

    override fun lazyInit() {

    }

    /**
     * 无搜索内容时，根据常用联系人和历史记录决定显示提示页还是默认页
     */
    fun hideResultListAndShowOtherView() {
        // 'contact' shows the hint view only while its recommendations are visible. 'all' shows
        // the default view only when the recommendation section is GONE and history is empty; e.g.
        // hidden recommendations with one history entry give the hint view. Any other type gets
        // the default view.
        if (type == "contact") {
            if (SLVE_recommendContact?.visibility == View.VISIBLE) {//常用数据有
                showHintView()
            } else {//常用数据没有
                showDefaultView()
            }
        } else if (type == "all") {
            if (SLVE_recommendContact?.visibility == View.GONE
                    && HistoryDataManager.newInstance().getHistory().isEmpty()) {//常用，历史都【无】记录
                showDefaultView()
            } else {
                showHintView()
            }
        } else {
            showDefaultView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        firstToUser = true
        // Registered here and unregistered in onDestroyView, so events arrive only while the page
        // has a view.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * type and hintBean are restored before anything reads them, and initData runs last because it
     * needs searchListLayout, mHistoryView and type.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment the system recreated has no hintBean or appid set: both are read back from
        // the arguments (appid equals type, as newInstance sets it).
        if (arguments != null && arguments!!.containsKey("type")) {
            type = arguments?.getString("type", "")!!
            appid = type
            if (hintBean == null) hintBean = GSonHelper.getGSon().fromJson(arguments!!.getString("hintBean"), HintBean::class.java)
        }
        searchLoadingView = view.findViewById<View>(R.id.view_search_loading) as SearchLoadingView
        searchLoadingView?.setProgressColor(Color.parseColor("#cc1564ff"))
        searchListLayout = view.findViewById<View>(R.id.search_list_layout) as LinearLayout
        resultScrollView = view.findViewById<View>(R.id.view_search_result) as NestedScrollView
        hintView = view.findViewById<View>(R.id.view_ready_input) as NestedScrollView
        mResultNoneView = view.findViewById(R.id.view_search_none)
        mDefaultView = view.findViewById(R.id.view_search_moren)
        mDefaulTipsView = view.findViewById(R.id.search_tv_moren_tips)
        mScreenView = view.findViewById(R.id.view_search_screen)
        presenter = SearchPresenterV2(this)

        //all 和 contact 需要初始化【历史查询】控件
        if (type == "all" || type == "contact") {
            mHistoryView = view.findViewById<View>(R.id.search_view_history) as HistoryView
            // A tapped history entry is searched at once and written to history again.
            mHistoryView?.setOnQueryClick(object : OnQueryClick {
                override fun onQuery(searchKey: String) {
                    onQuerySubmitNow(searchKey)
                    mHistoryView?.putHistory(searchKey)
                }
            })
        }

        // The filter bar is shown only when the HintBean lists filters; its refresh listener is
        // set either way.
        val list = hintBean?.filters
        if (list != null && list.size > 0) {
            mScreenView?.run {
                visibility = View.VISIBLE
                setScreenTypeList(hintBean!!.filters!!)
            }
        } else
            mScreenView?.visibility = View.GONE
        mScreenView?.setOnScreenRefreshListener(this@SearchItemFragment)
        initData(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only the first matching branch acts. On the first time visible, the page searches with the
     * activity's word. Otherwise: with no word and no filters it shows the hint or default view;
     * if the last scheduled word differs from the activity's, it searches again; if neither
     * results nor the no-result view are showing, it posts a search to the UI thread. The later
     * branches also run while the page is being hidden, and MyHandler then drops the search.
     */
    override fun onVisibilityChangedToUser(isVisibleToUser: Boolean, isHappenedInSetUserVisibleHintMethod: Boolean) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInSetUserVisibleHintMethod)
        this.isVisibleToUser = isVisibleToUser

        if (type == "all") mHistoryView?.refreshData()//全部页，历史数据刷新

        //可见，且第一次进入
        if (isVisibleToUser && firstToUser) {
            SearchLog.d(TAG, " onVisibilityChangedToUser--> 1     " + getMyActivity().getSearchWord())
            // With an empty word MyHandler searches nothing, so the view chosen in initData stays.
            onQueryTextSubmit(getMyActivity().getSearchWord())
            firstToUser = false;
        }
        // 可见：当切换的时候，searchWord 与 tempQueryKeyWord 如果不一样，进行 onQueryTextSubmit()
        else if (TextUtils.isEmpty(getMyActivity().getSearchWord()) && screenDataMap.isEmpty()) {
            SearchLog.d(TAG, "  onVisibilityChangedToUser--> 3   searchWord=  " + getMyActivity().getSearchWord())
            hideResultListAndShowOtherView()
        } else if (getTempQueryKeyWord() != getMyActivity().getSearchWord()) {
            SearchLog.d(TAG,
                    "  onVisibilityChangedToUser--> 4    tempQueryKeyWord=",
                    getTempQueryKeyWord(), "   searchWord= " + getMyActivity().getSearchWord())
            onQueryTextSubmit(getMyActivity().getSearchWord())
        } else if (resultScrollView?.visibility == View.GONE && (mResultNoneView?.visibility != View.VISIBLE)) {
            resultScrollView?.post(object : Runnable {
                override fun run() {
                    // The page may have been detached by the time the posted block runs.
                    if (activity == null) return
                    SearchLog.d(TAG,
                            "  onVisibilityChangedToUser--> 5    tempQueryKeyWord=",
                            getTempQueryKeyWord(), "   searchWord= " + getMyActivity().getSearchWord())
                    onQueryTextSubmit(getMyActivity().getSearchWord())
                }
            })
        }
    }

    /**
     * 用户键入有间隔体验
     */
    fun onQuerySubmitDelay(query: String, delay: Long) {
        // A repeat of the word still loading is dropped within 2s of its scheduling: 'ab' at t=0
        // and again at t=1500ms while loading is ignored, but at t=2500ms it is scheduled again.
        // Otherwise the time and word are stored and any pending search is replaced, so only the
        // last query within a delay runs. Needs the view, since searchLoadingView is read with !!.
        if (query == getTempQueryKeyWord() && searchLoadingView!!.getViewStatus() == LoadingStatus.LOADING &&
                System.currentTimeMillis() - searchTimeMillis <= SAME_TIME_INTERVAL) return
        searchTimeMillis = System.currentTimeMillis();
        setTempQueryKeyWord(query)
        if (mHandler.hasMessages(RC_SEARCH))
            mHandler.removeMessages(RC_SEARCH)
        mHandler.sendEmptyMessageDelayed(RC_SEARCH, delay)
    }

    fun onQuerySubmitNow(query: String) {
        // Writes the query into the activity's field without submitting, then schedules it with no
        // delay.
        getMyActivity().searchView.setQuery(query, false)
        onQuerySubmitDelay(query, 0)
    }

    fun onQueryTextSubmit(query: String) {
        onQuerySubmitNow(query)
    }

    fun onQueryTextChange(newText: String) {
        // Clearing the text with no filters cancels any pending search and shows the hint or
        // default view. Other text waits INTERVAL, so typing 'a' then 'ab' within 200ms searches
        // only 'ab'.
        if (TextUtils.isEmpty(newText) && screenDataMap.isEmpty()) {
            setTempQueryKeyWord(newText)
            if (mHandler.hasMessages(RC_SEARCH))
                mHandler.removeMessages(RC_SEARCH)
            hideResultListAndShowOtherView()
        } else {
            onQuerySubmitDelay(newText, INTERVAL.toLong())
        }
    }

    /**
     * Only the visible page searches. For any event key, a hidden page just adjusts its views:
     * hint or default for empty input, its old results if the word equals its last one, otherwise
     * loading until onVisibilityChangedToUser submits the new word.
     */
    @Subscribe
    fun onStringEvent(event: SearchEvent) {
        if (event.key == "onQueryTextSubmit") {
            if (isVisibleToUser) {
                SearchLog.d(TAG,
                        "tag=  onQueryTextSubmit ",
                        "  searchWord= " + getMyActivity().getSearchWord())
                onQueryTextSubmit(event.value)
            }
        } else if (event.key == "onQueryTextChange") {
            if (isVisibleToUser) {
                SearchLog.d(TAG,
                        "tag=  onQueryTextSubmit ",
                        "  searchWord= " + getMyActivity().getSearchWord())
                onQueryTextChange(event.value)
            }
        }

        if (!isVisibleToUser) {
            if (TextUtils.isEmpty(event.value) && screenDataMap.isEmpty()) {
                hideResultListAndShowOtherView()
            } else {
                if (getTempQueryKeyWord() == event.value) {//相同关键词直接显示结果
                    showSearchResultView()
                } else {
                    showLoading()
                }
            }
        }
    }

    /**
     * Sets the limit first, then passes the word, type, filters and appid to the presenter, and
     * scrolls the results back to the top; needs the view, since resultScrollView is read with !!.
     */
    fun searchData(query: String) {
        setDataCountLimit()
        presenter?.searchData(query, type, screenDataMap, appid)
        SetResultColorUtil.setKeyWord(query)
        resultScrollView!!.smoothScrollTo(0, 0)

    }

    override fun showNoDataView() {
        mDefaultView?.visibility = View.GONE
        hintView?.visibility = View.GONE
        resultScrollView?.visibility = View.GONE
        searchLoadingView?.hideAll()
        mResultNoneView?.visibility = View.VISIBLE
    }

    override fun showSearchResult(appId: String?, listItemList: MutableList<ISearchBean>?, limit: Int) {
        // A page that was closed or rebuilt drops the answer of a search still out.
        if (activity == null) return
        // A result arriving after the text and filters were cleared is not shown; the page falls
        // back to the hint or default view.
        if (!screenDataMap.isEmpty() || !TextUtils.isEmpty(getTempQueryKeyWord())) {
        } else {
            hideResultListAndShowOtherView()
            return
        }
        // Looks up the section by the tag initData gave it; with no match only a log is written,
        // but the result view is still shown.
        val searchListViewEx: SearchListViewEx? = searchListLayout?.findViewWithTag(appId)
        if (searchListViewEx == null) {
            SearchLog.d(TAG, "没有", appId, "对应的SearchListViewEx")
        } else {
            // A null or empty list hides the section instead of showing it empty.
            if (listItemList.isNullOrEmpty()) searchListViewEx.hide()
            else {
                searchListViewEx.show()
                searchListViewEx.setData(listItemList, limit)
                if (!getMyActivity().localTabList.contains(appId))//不在本地标签列表中的类型，不显示查看更多
                    searchListViewEx.hideMore()
            }
        }
        showSearchResultView()
    }

    override fun showLoading() {
        searchLoadingView?.showLoading()
    }

    /**
     * Each view's visibility is set only when it differs; a null view is skipped by the ?. call.
     */
    override fun showSearchResultView() {
        searchLoadingView?.hideAll()
        if (mResultNoneView == null || mResultNoneView?.visibility != View.GONE) {
            mResultNoneView?.visibility = View.GONE
        }
        if (hintView == null || hintView?.visibility != View.GONE) {
            hintView?.visibility = View.GONE
        }
        if (resultScrollView == null || resultScrollView?.visibility != View.VISIBLE) {
            resultScrollView?.visibility = View.VISIBLE
        }
        if (mDefaultView == null || mDefaultView?.visibility != View.GONE) {
            mDefaultView?.visibility = View.GONE
        }
    }

    /**
     * Needs the view, since searchLoadingView is read with !!. On the 'contact' page the history
     * view is hidden as well; other pages leave it as it is.
     */
    override fun showHintView() {
        searchLoadingView!!.hideAll()
        if (hintView == null || hintView?.visibility != View.VISIBLE) {
            hintView?.visibility = View.VISIBLE
        }
        if (type == "contact") {
            mHistoryView?.visibility = View.GONE
        }
        if (resultScrollView == null || resultScrollView?.visibility != View.GONE) {
            resultScrollView?.visibility = View.GONE
        }
        if (mResultNoneView == null || mResultNoneView?.visibility != View.GONE) {
            mResultNoneView?.visibility = View.GONE
        }
        if (mDefaultView == null || mDefaultView?.visibility != View.GONE) {
            mDefaultView?.visibility = View.GONE
        }
    }

    override fun hideLoading() {
        searchLoadingView?.hideAll()
    }

    override fun setPresenter(presenter: SearchContractV2.Presenter?) {

    }

    /**
     * Nested rather than inner and holding only a weak reference, so a delayed message does not
     * keep the page reachable; once the page is gone, the message is ignored.
     */
    class MyHandler(looper: Looper, fragment: SearchItemFragment) : Handler(looper) {
        var mFragmentReference: WeakReference<SearchItemFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = mFragmentReference.get()
            if (null != fragment) {
                when (msg.what) {
                    RC_SEARCH -> {
                        // A page that is no longer visible does not search; it catches up in
                        // onVisibilityChangedToUser.
                        if (!fragment.isVisibleToUser) return
                        //如果用户手动触发搜索应该先全部隐藏，success之后在显示数据
                        fragment.hideAllResultView()
                        SearchLog.d(TAG, "search new query is ", fragment.getTempQueryKeyWord())
                        // Filters alone trigger a search even with an empty word; with neither,
                        // the sections just stay hidden.
                        if (fragment.getTempQueryKeyWord()!!.length > 0 || !fragment.screenDataMap.isEmpty()) {
                            fragment.searchData(fragment.getTempQueryKeyWord())
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the filter map from the screen view's types. With no filters and no word it shows
     * the default view; otherwise it resubmits the last word with the new filters.
     */
    override fun onScreenRefresh(screenTypeList: ArrayList<SearchScreenStyleBean>) {
        screenDataMap = ScreenDataTranslate.refreshScreenView(screenTypeList)
        if (screenDataMap.isEmpty() && getTempQueryKeyWord()!!.length == 0) {
            showDefaultView()
        } else {
            onQueryTextSubmit(getTempQueryKeyWord()!!)
        }
    }

    /**
     * Hides the keyboard through the decor view's window token; the context must be an Activity.
     */
    override fun onScreenItemClick() {
        val imm = context!!
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = (context as Activity).getWindow().peekDecorView()
        //隐藏软件盘
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity forwards every result to every page, so each page passes on only request
        // codes of 1000 and above, and only when it has a filter view.
        if (requestCode >= 1000 && mScreenView != null)
            mScreenView?.mainActivityResult(requestCode, resultCode, data)
    }
}

/**
 * Same text as the argument key that newInstance writes and onViewCreated reads, both as a
 * literal.
 */
const val TYPE = "type"
