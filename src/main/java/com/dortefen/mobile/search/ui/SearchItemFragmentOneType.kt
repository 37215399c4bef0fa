/*
 * Shows search results for one search type, or for every type when the type is "all", in a
 * fragment that reacts to query text through SearchEvent messages from EventBus. Typing and
 * submits are both funnelled through onQuerySubmitDelay, which stores the keyword and posts
 * message 1 to MyHandler. When that message fires, the handler clears the old cards and calls
 * searchData, which asks the presenter to search. The presenter answers through the
 * SearchContractV2.View callbacks such as showSearchResult, showNoDataView and showLoading. The
 * keyword, the filter map screenDataMap and isVisibleToUser are shared by all these steps, and the
 * view must exist (onCreateView, then onViewCreated) before any event or handler message arrives.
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

import androidx.cardview.widget.CardView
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

class SearchItemFragmentOneType : SearchBaseFragment(), SearchContractV2.View,
    SearchScreenView.OnScreenRefreshListener, SearchScreenView.OnScreenItemClickListener {
    /**
     * Holds at most one pending search as message 1, since every new schedule removes the previous
     * one; it is built in init on the looper of the constructing thread.
     */
    private val mHandler: Handler
    private val clickListener: ClickListener
    /**
     * Debounce delay in milliseconds for typed text.
     */
    private val INTERVAL = 200
    /**
     * A repeat of the same keyword within this many milliseconds, while loading is still shown, is
     * dropped by onQuerySubmitDelay.
     */
    private val SAME_TIME_INTERVAL = 2000
    private var searchTimeMillis: Long = 0
    private var hintBean: HintBean? = null
    /**
     * Always equal to type, both in newInstance and onViewCreated; it is passed to the presenter
     * on each search.
     */
    private var appid = ""
    /**
     * Set in onVisibilityChangedToUser; only a visible fragment acts on query events or runs the
     * debounced search.
     */
    var isVisibleToUser = false
    private var mDefaulTipsView: TextView? = null
    /**
     * "all", "contact" and "group" each get their own layout and tips below; any other value is
     * treated as a single result type.
     */
    var type = ""
    private var presenter: SearchContractV2.Presenter? = null
    private var searchActivityV2: SearchActivityV2? = null
    private var hintView: LinearLayout? = null
    private var searchListLayout: LinearLayout? = null
    private var searchLoadingView: SearchLoadingView? = null
    private var mResultNoneView: View? = null
    private var mDefaultView: View? = null
    private var mScreenView: SearchScreenView? = null
    /**
     * Filter choices built from the screen view; a non-empty map counts as search input even when
     * the keyword is empty.
     */
    var screenDataMap = HashMap<String, Any>()
    var mHistoryView: HistoryView? = null
    /**
     * Reset in onCreateView so that the first time a rebuilt view becomes visible it runs the
     * activity's current query.
     */
    private var firstToUser = true
    /**
     * Items per type that the presenter keeps in "all" mode.
     */
    var limit = 3
    var count = 0

    @Subscribe
    fun onStringEvent(event: SearchEvent) {
        // Only the visible fragment runs the query; hidden fragments just set a placeholder state
        // that matches the new text.
        if (event.key == "onQueryTextSubmit" && isVisibleToUser) {
            onQueryTextSubmit(event.value)
        } else if (event.key == "onQueryTextChange" && isVisibleToUser) {
            onQueryTextChange(event.value)
        }
        if (!isVisibleToUser) {
            // Empty text and no filters gives the hint or default view; the keyword already
            // searched gives the old results; anything else shows loading until
            // onVisibilityChangedToUser runs the query on becoming visible.
            if (TextUtils.isEmpty(event.value) && screenDataMap.isEmpty()) {
                hideResultListAndShowOtherView()
            } else if (this.getTempQueryKeyWord() == event.value) {
                showSearchResultView()
            } else {
                showLoading()
            }
        }
    }

    override fun setPresenter(presenter: SearchContractV2.Presenter?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments win over the fields that newInstance set, so a fragment the system
        // recreated from its Bundle gets the same type and appid.
        if (arguments != null && arguments?.containsKey(TYPE) == true) {
            arguments?.getString(TYPE, "")?.let { type = it }
            appid = type
            // Parsed from JSON only when the field is still null, which is the recreated case.
            if (hintBean == null) hintBean = GSonHelper.getGSon().fromJson(arguments?.getString("hintBean"), HintBean::class.java)
        }
        searchLoadingView = view.findViewById(R.id.view_search_loading)
        searchLoadingView?.setProgressColor(Color.parseColor("#cc1564FF"))
        searchListLayout = view.findViewById(R.id.search_list_layout)
        hintView = view.findViewById(R.id.view_ready_input)
        mResultNoneView = view.findViewById(R.id.view_search_none)
        mDefaultView = view.findViewById(R.id.view_search_moren)
        mDefaulTipsView = view.findViewById(R.id.search_tv_moren_tips)
        mScreenView = view.findViewById(R.id.view_search_screen)
        presenter = SearchPresenterV2(this)
        // History is only wired for "all" and "contact"; a tap on a history entry submits it at
        // once and records it again.
        if (type == "all" || type == "contact") {
            mHistoryView = view.findViewById(R.id.search_view_history)
            if (mHistoryView != null) {
                mHistoryView!!.setOnQueryClick(object : OnQueryClick {
                    override fun onQuery(query: String) {
                        onQuerySubmitNow(query)
                        mHistoryView?.putHistory(query)
                    }
                })
            }
        }

        // The filter bar shows only when the hint bean carries at least one filter; the refresh
        // listener is attached either way.
        hintBean?.filters.run {
            if (hintBean?.filters != null && hintBean?.filters!!.size > 0) {
                mScreenView?.visibility = View.VISIBLE
                mScreenView?.setScreenTypeList(hintBean?.filters!!)
            } else {
                mScreenView?.visibility = View.GONE
            }
        }
        mScreenView?.setOnScreenRefreshListener(this)
        // Runs last because initData needs searchListLayout and the other views found above.
        initData(view)
    }

    /**
     * Builds the result cards: for "all" one card per type in the activity's searchType, for a
     * single type one list without a title. Each list is tagged with its type so showSearchResult
     * and hideAllResultView can find it with findViewWithTag. The recommended contacts are set up
     * before hideResultListAndShowOtherView because that method reads their visibility.
     */
    private fun initData(view: View) {
        if (type == "all") {
            // This loop variable hides the type field inside the loop.
            for (type in getMyActivity().searchType) {
                val cardView = LayoutInflater.from(getMyActivity())
                    .inflate(R.layout.layout_search_list, null) as CardView
                val searchListViewEx: SearchListViewEx =
                    cardView.findViewById(R.id.searchListViewEx)
                searchListViewEx.setTitle(MainTypeManager.getTitle(type))
                searchListViewEx.setMoreHint("查看全部")
                searchListViewEx.setType(type)
                searchListViewEx.setOnMoreClickListener(clickListener)
                searchListViewEx.setOnItemClickListener(clickListener)
                searchListViewEx.setOnSearchClickListener(clickListener)
                val layout = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                searchListViewEx.tag = type
                // Cards stay hidden until a result for their type arrives.
                searchListViewEx.hide()
                setCardModeLayoutParams(layout, cardView)
                searchListLayout!!.addView(cardView, layout)
            }
        } else {
            val fullListViewEx =
                LayoutInflater.from(getMyActivity()).inflate(R.layout.layout_search_list, null)
            val searchListViewEx =
                fullListViewEx.findViewById<SearchListViewEx>(R.id.searchListViewEx)
            val title = MainTypeManager.getTitle(type)
            searchListViewEx.setTitle(title)
            searchListViewEx.setMoreHint("查看全部")
            searchListViewEx.setType(type)
            searchListViewEx.setOnMoreClickListener(clickListener)
            searchListViewEx.setOnItemClickListener(clickListener)
            searchListViewEx.setOnSearchClickListener(clickListener)
            val layout = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            searchListViewEx.tag = type
            searchListViewEx.hide()
            searchListViewEx.hideTitleLayout()
            searchListLayout!!.addView(fullListViewEx, layout)
            // A single-type tab has no history; for "contact" the history view was found above and
            // is hidden here.
            mHistoryView?.visibility = View.GONE
        }
        initRecommendContact(view, type)
        hideResultListAndShowOtherView()
    }

    /**
     * Feeds a cached result for the activity's word and this type straight to the presenter with
     * the same limit rule as a live search; a cache miss runs a normal query instead.
     */
    private fun loadDataFromCache() {
        val data = SearchDataCache.getSearchData(
            getMyActivity().getSearchWord(), type
        )
        if (data == null) {
            onQueryTextSubmit(getMyActivity().getSearchWord())
        } else {
            val presenterV2 = presenter as SearchPresenterV2
            setDataCountLimit()
            presenterV2.setData(
                data,
                getMyActivity().getSearchWord(),
                type,
                false
            )
        }
    }

    /**
     * Gives each card an 8dp top, left and right margin, no elevation and an 8dp corner radius.
     */
    private fun setCardModeLayoutParams(
        layout: ViewGroup.MarginLayoutParams,
        cardView: CardView
    ) {
        val margin = PhoneUtil.dp2px(getMyActivity(), 8f)
        layout.topMargin = margin
        layout.leftMargin = margin
        layout.rightMargin = margin
        cardView.cardElevation = 0f
        cardView.radius = PhoneUtil.dp2px(getContext(), 8f).toFloat()
    }

    // "all" shows a limited number of items per type, a single type shows everything
    private fun setDataCountLimit() {
        if (type != "all") {
            presenter?.setLimit(-1)
        } else {
            presenter?.setLimit(limit)
        }
    }

    private var SLVE_recommendContact: SearchListViewEx? = null
    /**
     * Only "all" and "contact" show recommended contacts, taken from the contact service found
     * through the router. A missing service or an empty list hides the list. Its tags
     * "recommended_contact_all" and "recommended_contact" do not match the tags of the search-type
     * cards.
     */
    private fun initRecommendContact(view: View, type: String) {
        if (type == "all" || type == "contact") {
            SLVE_recommendContact =
                view.findViewById<SearchListViewEx>(R.id.searchListViewEx)
            val contactService =
                Router.build("/mis/contact").navigation(
                    BaseApplication
                        .getAppContext()
                ) as IContactService?
            if (SLVE_recommendContact == null) {
                return
            }
            if (contactService == null) {
                SLVE_recommendContact?.hide()
                return
            }
            val recommendContact: List<ISearchBean>? =
                contactService.getRecommendContact()
            if (recommendContact == null || recommendContact.isEmpty()) {
                SLVE_recommendContact?.hide()
            } else {
                SLVE_recommendContact?.setOnItemClickListener(clickListener)
                SLVE_recommendContact?.setOnSearchClickListener(clickListener)
                SLVE_recommendContact?.hideDivider()
                SLVE_recommendContact?.show()
                // "all" uses a 5-column grid showing at most 10 contacts with 8dp side padding;
                // "contact" uses a vertical list with no cap (-1).
                if (type == "all") {
                    SLVE_recommendContact?.setTitle("联系人")
                    SLVE_recommendContact?.tag = "recommended_contact_all"
                    SLVE_recommendContact?.setType("recommended_contact_all")
                    SLVE_recommendContact?.setLayoutManager(GridLayoutManager(activity, 5))
                    SLVE_recommendContact?.setData(recommendContact, 10)
                    SLVE_recommendContact?.recyclerView?.setPadding(
                        PhoneUtil.dp2px(activity, 8f), SLVE_recommendContact
                            ?.recyclerView?.paddingTop!!, PhoneUtil.dp2px(activity, 8f), SLVE_recommendContact
                            ?.recyclerView?.paddingBottom!!
                    )
                } else if (type == "contact") {
                    SLVE_recommendContact?.setTitle("常用")
                    SLVE_recommendContact?.tag = "recommended_contact"
                    SLVE_recommendContact?.setType("recommended_contact")
                    SLVE_recommendContact?.setLayoutManager(LinearLayoutManager(activity))
                    SLVE_recommendContact?.setData(recommendContact, -1)
                }
                // The "more" entry is hidden for both layouts.
                SLVE_recommendContact?.hideMore()
            }
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token, so the context must be an
     * Activity.
     */
    override fun onScreenItemClick() {
        val manager = (context!!.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        manager.hideSoftInputFromWindow((context as Activity?)!!.window.peekDecorView().windowToken, 0)
    }

    /**
     * Rebuilds the filter map from the current choices. With no keyword and no filters the default
     * view is shown; otherwise the current keyword is searched again, for example an empty keyword
     * with one filter chosen still runs a search.
     */
    override fun onScreenRefresh(screenTypeList: ArrayList<SearchScreenStyleBean>) {
        screenDataMap = ScreenDataTranslate.refreshScreenView(screenTypeList)
        if (screenDataMap.isEmpty() && this.getTempQueryKeyWord().isEmpty()) {
            showDefaultView()
        } else {
            onQueryTextSubmit(this.getTempQueryKeyWord())
        }
    }

    fun onQueryTextSubmit(query: String) {
        onQuerySubmitNow(query)
    }

    /**
     * Empty text with no filters cancels any pending search and shows the hint or default view;
     * otherwise the search is debounced by INTERVAL. For example, typing "a" and then "b" 100 ms
     * later removes the first message, and only "ab" is searched.
     */
    fun onQueryTextChange(newText: String) {
        if (TextUtils.isEmpty(newText) && screenDataMap.isEmpty()) {
            setTempQueryKeyWord(newText)
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1)
            }
            hideResultListAndShowOtherView()
        } else {
            onQuerySubmitDelay(newText, INTERVAL.toLong())
        }
    }

    /**
     * Puts the query in the activity's search box without submitting it there, then schedules it
     * with no delay.
     */
    fun onQuerySubmitNow(query: String) {
        getMyActivity().searchView.setQuery(query, false)
        onQuerySubmitDelay(query, 0)
    }

    /**
     * Drops the call when the keyword equals the last stored one, loading is still showing and at
     * most SAME_TIME_INTERVAL ms have passed. For example, "x" at 0 ms and "x" again at 1500 ms
     * during loading is ignored, but "x" at 2500 ms is scheduled again.
     */
    fun onQuerySubmitDelay(query: String, delayMillis: Long) {
        if (query == this.getTempQueryKeyWord() && searchLoadingView!!
                .viewStatus == LoadingStatus.LOADING &&
            System.currentTimeMillis() - searchTimeMillis <= SAME_TIME_INTERVAL
        ) {
            return
        }
        searchTimeMillis = System.currentTimeMillis()
        // The handler reads the stored keyword when it fires, so the latest keyword stored before
        // then is the one searched.
        setTempQueryKeyWord(query)
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1)
        }
        mHandler.sendEmptyMessageDelayed(1, delayMillis)
    }

    override fun showLoading() {
        searchLoadingView?.showLoading()
    }

    /**
     * Shows only the result list; each view is touched only when its visibility has to change.
     */
    override fun showSearchResultView() {
        searchLoadingView?.hideAll()
        if (null != mResultNoneView && mResultNoneView!!.visibility != View.GONE) {
            mResultNoneView?.visibility = View.GONE
        }
        if (null != hintView && hintView!!.visibility != View.GONE) {
            hintView?.visibility = View.GONE
        }
        if (null != searchListLayout && searchListLayout!!.visibility != View.VISIBLE) {
            searchListLayout?.visibility = View.VISIBLE
        }
        if (null != mDefaultView && mDefaultView!!.visibility != View.GONE) {
            mDefaultView?.visibility = View.GONE
        }
    }

    override fun showNoDataView() {
        mDefaultView?.visibility = View.GONE
        hintView?.visibility = View.GONE
        searchListLayout?.visibility = View.GONE
        searchLoadingView?.hideAll()
        mResultNoneView?.visibility = View.VISIBLE
    }

    /**
     * Called by the presenter once per result type.
     */
    override fun showSearchResult(type: String?, resultList: List<ISearchBean>?, limit: Int) {
        // A page that was closed or rebuilt drops the answer of a search still out.
        if (activity == null) return
        // If the input and filters were cleared while the search ran, the answer is discarded and
        // the hint or default view is shown.
        if (screenDataMap.isEmpty() && TextUtils.isEmpty(this.getTempQueryKeyWord())) {
            hideResultListAndShowOtherView()
        } else {
            val searchListViewEx =
                searchListLayout!!.findViewWithTag<SearchListViewEx>(type)
            if (searchListViewEx != null) {
                // An empty result hides that type's card; the others keep their own state.
                if (resultList == null || resultList.isEmpty()) {
                    searchListViewEx.hide()
                } else {
                    searchListViewEx.show()
                    searchListViewEx.setData(
                        resultList,
                        limit
                    )
                    // The "more" entry stays only for types listed in the activity's localTabList.
                    if (!getMyActivity().localTabList.contains(type)) {
                        searchListViewEx.hideMore()
                    }
                }
            } else {
                SearchLog.d(getTAG(), "没有", type, "对应的SearchListViewEx")
            }
            // The result area is shown even when every card ended up hidden.
            showSearchResultView()
        }
    }

    /**
     * Shows the default tips text chosen by type; types other than "contact" and "group" append
     * the hint bean's text.
     */
    private fun showDefaultView() {
        mDefaultView?.visibility = View.VISIBLE
        mDefaulTipsView?.let { tipsView ->
            tipsView.text = when(type){
                "contact" -> "可以搜索姓名或OA查看联系人"
                "group" -> "可以搜索关键字查找会话"
                else -> "搜索美事"+hintBean?.text
            }
        }
        hintView?.visibility = View.GONE
        searchListLayout?.visibility = View.GONE
        searchLoadingView?.hideAll()
        mResultNoneView?.visibility = View.GONE
    }

    /**
     * Shows the ready-for-input area with history and recommendations; for "contact" the history
     * stays hidden.
     */
    override fun showHintView() {
        searchLoadingView!!.hideAll()
        if (hintView != null && hintView!!.visibility != View.VISIBLE) {
            hintView?.visibility = View.VISIBLE
        }
        if (type == "contact" && mHistoryView != null) {
            mHistoryView?.visibility = View.GONE
        }
        if (searchListLayout != null && searchListLayout!!.visibility != View.GONE) {
            searchListLayout?.visibility = View.GONE
        }
        if (null != mResultNoneView && mResultNoneView!!.visibility != View.GONE) {
            mResultNoneView?.visibility = View.GONE
        }
        if (null != mDefaultView && mDefaultView!!.visibility != View.GONE) {
            mDefaultView?.visibility = View.GONE
        }
    }

    /**
     * Called before each debounced search so that cards from the previous keyword do not stay on
     * screen.
     */
    fun hideAllResultView() {
        if (type == "all") {
            for (type in getMyActivity().searchType) {
                val searchListViewEx =
                    searchListLayout!!.findViewWithTag<SearchListViewEx>(type)
                searchListViewEx?.hide()
            }
        } else {
            val searchListViewEx =
                searchListLayout!!.findViewWithTag<SearchListViewEx>(type)
            searchListViewEx?.hide()
        }
    }

    /**
     * For "contact", shows the hint view when recommended contacts are visible, otherwise the
     * default view. For "all", the default view is shown only when the recommended list exists, is
     * hidden and history is empty; otherwise the hint view. Every other type always gets the
     * default view.
     */
    fun hideResultListAndShowOtherView() {
        if (type == "contact") {
            if (SLVE_recommendContact != null && SLVE_recommendContact!!.visibility == View.VISIBLE) {
                showHintView()
            } else {
                showDefaultView()
            }
        } else if (type == "all") {
            if (SLVE_recommendContact != null
                && SLVE_recommendContact!!.visibility == View.GONE
                && HistoryDataManager.newInstance().getHistory().size == 0
            ) {
                showDefaultView()
            } else {
                showHintView()
            }
        } else {
            showDefaultView()
        }
    }

    override fun hideLoading() {
        searchLoadingView?.hideAll()
    }

    override fun setTabsData(dataList: List<HintBean>?) {
    }

    //判断搜索内容是否为空（搜索框内容和筛选框内容）
    fun checkedKeyIsEmpty(searchWord: String): Boolean {
        return TextUtils.isEmpty(searchWord) && screenDataMap.isEmpty()
    }

    override fun lazyInit() {
    }

    /**
     * Registers for SearchEvent here and unregisters in onDestroyView, so events reach only a
     * fragment that has a view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        firstToUser = true
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_search_one_type, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes of RC_SEARCH * 1000 (1000) and above belong to the filter view.
        if (requestCode >= RC_SEARCH * 1000) {
            mScreenView?.mainActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * On becoming visible the first time, runs the activity's current word. Later changes show the
     * hint or default view for empty input, rerun the search when the activity's word differs from
     * the last stored keyword, or rerun it when the list is hidden and no "no result" view is
     * shown.
     */
    override fun onVisibilityChangedToUser(
        isVisibleToUser: Boolean,
        isHappenedInSetUserVisibleHintMethod: Boolean
    ) {
        super.onVisibilityChangedToUser(
            isVisibleToUser,
            isHappenedInSetUserVisibleHintMethod
        )
        this.isVisibleToUser = isVisibleToUser
        // History for "all" is reloaded on every visibility change, so entries added in other tabs
        // appear.
        if (type == "all" && mHistoryView != null) {
            mHistoryView?.refreshData()
        }
        if (isVisibleToUser && firstToUser) {// 首次对用户可见
            SearchLog.d(
                getTAG(),
                " onVisibilityChangedToUser--> 1     " + getMyActivity().getSearchWord()
            )
            onQueryTextSubmit(getMyActivity().getSearchWord())
            firstToUser = false
        } else {
            if (TextUtils.isEmpty(getMyActivity().getSearchWord()) && screenDataMap.isEmpty()) {
                SearchLog.d(
                    getTAG(),
                    " " + " onVisibilityChangedToUser--> 3   searchWord=  " +
                            getMyActivity().getSearchWord()
                )
                hideResultListAndShowOtherView()
            } else if (this.getTempQueryKeyWord() != getMyActivity().getSearchWord()) {
                SearchLog.d(
                    getTAG(), " "
                            + " onVisibilityChangedToUser--> 4    tempQueryKeyWord=",
                    this.getTempQueryKeyWord(),
                    "   searchWord= " + getMyActivity().getSearchWord()
                )
                onQueryTextSubmit(getMyActivity().getSearchWord())
            } else if (searchListLayout != null
                && searchListLayout!!.visibility == View.GONE
                && (mResultNoneView == null
                        || mResultNoneView!!.visibility != View.VISIBLE)
            ) {
                // Posting waits for the list view's message queue, and the activity check skips
                // the search if the fragment was detached meanwhile.
                searchListLayout?.post {
                    if (activity == null) return@post
                    SearchLog.d(
                        getTAG(),
                        " " + " onVisibilityChangedToUser--> 5    tempQueryKeyWord=",
                        this@SearchItemFragmentOneType.getTempQueryKeyWord(),
                        "   searchWord= " + getMyActivity().getSearchWord()
                    )
                    onQueryTextSubmit(getMyActivity().getSearchWord())
                }
            }
        }
    }

    /**
     * Sets the per-type limit first, because the presenter applies it to the results of this
     * search, then searches with the keyword, type, filters and appid. The keyword is also stored
     * for SetResultColorUtil.
     */
    fun searchData(query: String) {
        setDataCountLimit()
        presenter?.searchData(
            query,
            type,
            screenDataMap,
            appid
        )
        SetResultColorUtil.setKeyWord(query)
    }

    companion object {
        /**
         * Base of the request-code range passed on to the filter view in onActivityResult.
         */
        private const val RC_SEARCH = 1
        val TAG: String = SearchItemFragmentOneType::class.java.simpleName
        const val TYPE = "type"
        /**
         * type and hintBean (as JSON) are stored in the arguments, so that onViewCreated can read
         * them back when the system recreates the fragment; appid is set equal to type.
         */
        fun newInstance(type: String, hintBean: HintBean): SearchItemFragmentOneType {
            val fragment = SearchItemFragmentOneType()
            val args = Bundle()
            args.putString(TYPE, type)
            args.putString("hintBean", GSonHelper.getGSon().toJson(hintBean))
            fragment.hintBean = hintBean
            fragment.appid = type
            fragment.arguments = args
            // The tag carries the type so each tab's log lines can be told apart.
            fragment.setTAG(TAG + "------type = $type------")
            return fragment
        }
    }

    /**
     * Both helpers keep a reference to this fragment; Looper.myLooper()!! requires the
     * constructing thread to have a looper, such as the main thread.
     */
    init {
        mHandler = MyHandler(Looper.myLooper()!!, this)
        clickListener = ClickListener(this)
    }

    /**
     * Holds the fragment only weakly, so a delayed message does not keep a destroyed fragment in
     * memory; a cleared reference makes the message do nothing.
     */
    class MyHandler(looper: Looper, searchItemFragmentOneType: SearchItemFragmentOneType) :
        Handler(looper) {
        var mFragmentReference: WeakReference<SearchItemFragmentOneType>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val weakReference = mFragmentReference
            val type = weakReference.get()
            if (type != null) {
                when (msg.what) {
                    1 -> {
                        // A hidden fragment drops the search; onVisibilityChangedToUser runs it
                        // again when the tab is shown.
                        if (!type.isVisibleToUser) {
                            return
                        }
                        type.hideAllResultView()
                        SearchLog.d(TAG, "search new query is ", type.getTempQueryKeyWord())
                        // The presenter is asked only when there is a keyword or at least one
                        // filter; otherwise the cards just stay hidden.
                        if (type.getTempQueryKeyWord().isNotEmpty() || !type.screenDataMap.isEmpty()) {
                            type.searchData(type.getTempQueryKeyWord())
                        }
                    }
                }
            }
        }

        init {
            mFragmentReference = WeakReference(searchItemFragmentOneType)
        }
    }
}
