package com.dortefen.mobile.search.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.PhoneUtil;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingStatus;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.appcenters.IAppRouterService;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IDailService;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;
import com.dortefen.mobile.router_base.topic.ITopicService;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.expose.UiConfig;
import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean;
import com.dortefen.mobile.search.ui.base.SearchBaseActivity;
import com.dortefen.mobile.search.ui.main.hint.SearchHintAdapter;
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean;
import com.dortefen.mobile.search.ui.main.history.HistoryView;
import com.dortefen.mobile.search.ui.main.recommend.RecommendView;
import com.dortefen.mobile.search.ui.view.MisSearchPluginView;
import com.dortefen.mobile.search.ui.view.list.OnClickItemListener;
import com.dortefen.mobile.search.ui.view.list.OnClickMoreListener;
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx;
import com.dortefen.mobile.search.utils.SearchLog;
import com.dortefen.mobile.search.utils.SetResultColorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * 1.搜索栏
 * 2.分类tab
 * 3.静默框
 * 4.搜索结果
 * 5.加载中
 * 6.无数据
 */
@Route(path = "mis://search/main")
public class SearchMainActivity extends SearchBaseActivity implements SearchView.OnQueryTextListener, SearchContract.View, SearchHintAdapter.OnItemListener {
    private static final String TAG = "SearchMainActivity: ";

    private MisSearchPluginView searchView;
    private LoadingView loadingView;//加载中页面

    private View noneView;//无数据页面
    private NestedScrollView resultView;//结果页

    /**
     * Holds one list per search type, added in initData in the order of searchTypes.
     */
    private LinearLayout listLayout;//搜索列表

    /**
     * Feeds the five-column tab grid; its taps come back to OnItemClickListener.
     */
    private SearchHintAdapter hintAdapter;//tabs适配器

    /**
     * Filled once in initData from searchParams; each entry is also the view tag of its list in
     * listLayout.
     */
    @SearchParams.SearchType
    private final List<String> searchTypes = new ArrayList<>();

    private NestedScrollView readyInputView;//静默态

    /**
     * Per-type item cap handed to the presenter when more than one type is searched; a single type
     * gets -1 instead.
     */
    public int limit = 3;//每一段展示个数


    /**
     * Created in onCreate before initView, which already reads cached tabs through it.
     */
    private SearchContract.Presenter presenter;
    private final ClickListener clickListener = new ClickListener();

    private ImageView backImage;

    /**
     * Latest text accepted by onQuerySubmitDelay, or the emptied box; the handler reads it when
     * the delayed search fires, so it is also what goes to history and analytics.
     */
    private String keyword;//用户输入的搜索关键词

    /**
     * Time of the last accepted submission, read only by the duplicate guard in
     * onQuerySubmitDelay.
     */
    private long lastQueryTime;

    /**
     * Looked up by route in onCreate; either may be null, which each click handler checks before
     * use.
     */
    private IDailService dailService;
    private IConversationService conversationService;

    private HistoryView historyView;

    /**
     * Bound to the looper of the thread creating the activity; it holds the activity weakly, so a
     * pending delayed search does not keep a finished activity reachable.
     */
    private final Handler handler = new MyHandler(Looper.myLooper(), this);

    /**
     * Turns focusability off before hiding the keyboard; within this class only showSoftInput
     * turns it back on.
     */
    private void clearSearchViewFocusAndHideKeyboard(Activity activity) {
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
        searchView.clearFocus();

        KeyboardUtils.hideSoftInput(activity);
    }

    /**
     * Requires initView to have run, because it fills listLayout and touches searchView and
     * backImage.
     */
    private void initData() {
        searchTypes.addAll(searchParams.getSearchTypes());

        // 10dp converted to pixels once and used as the top gap above every type list.
        int topMargin = PhoneUtil.dp2px(this, 10);
        for (String type : searchTypes) {
            // One inflated list per type, tagged with the type so findViewWithTag finds it later;
            // each starts hidden until results for it arrive.
            View rootView = LayoutInflater.from(this).inflate(R.layout.layout_search_list, null);
            SearchListViewEx listViewEx = rootView.findViewById(R.id.searchListViewEx);
            listViewEx.setTitle(MainTypeManager.getTitle(type));
            listViewEx.setMoreHint("查看全部");
            listViewEx.setType(type);

            listViewEx.setOnMoreClickListener(clickListener);
            listViewEx.setOnItemClickListener(clickListener);
            listViewEx.setOnSearchClickListener(clickListener);
            listViewEx.setTag(type);

            listViewEx.hide();

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = topMargin;

            listLayout.addView(rootView, layoutParams);
        }

        //列表是否全部
        if (searchTypes.size() != SearchParams.getMainAllTypesLength()) {
            // Restricted scope: with exactly one type its title becomes the query hint, with two
            // or more the box keeps its own hint. Either way the results area is shown instead of
            // the tab panel.
            if (1 == searchTypes.size()) {
                searchView.setQueryHint(MainTypeManager.getTitle(searchTypes.get(0)));
            }
            hideHintView();
        } else {
            // Every type searched: the ready-input panel with tabs stays up until the user types.
            showHintView();
        }

        //去除后退键
        if (uiConfig == null || !uiConfig.isShowBack()) {
            // The back arrow shows only when a uiConfig exists and asks for it; startTypePage
            // always asks for it.
            backImage.setVisibility(View.GONE);
        } else {
            backImage.setVisibility(View.VISIBLE);
        }

        // A preset keyword is placed in the box and submitted with the keyboard hidden; otherwise
        // the box takes focus and the keyboard is forced open.
        if (!TextUtils.isEmpty(searchParams.getKeyword())) {
            searchView.setQuery(searchParams.getKeyword(), true);
            KeyboardUtils.hideSoftInput(this);
            searchView.clearFocus();
        } else {
            showSoftInput();
        }
    }

    /**
     * Cached tabs fill the grid first, so it is not empty while requestGetTabs fetches fresh ones;
     * those arrive through setTabsData and replace them.
     */
    private void initView() {
        searchView = findViewById(R.id.search_view);

        loadingView = findViewById(R.id.view_search_loading);

        listLayout = findViewById(R.id.search_list_layout);
        resultView = findViewById(R.id.view_search_result);

        readyInputView = findViewById(R.id.view_ready_input);

        noneView = findViewById(R.id.view_search_none);

        backImage = findViewById(R.id.img_back);

        searchView.setOnQueryTextListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);

        RecyclerView reasonView = findViewById(R.id.search_view_list);
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        reasonView.setLayoutManager(manager);
        hintAdapter = new SearchHintAdapter(this);
        hintAdapter.setOnItemClickListener(this);
        reasonView.setAdapter(hintAdapter);

        List<HintBean> cacheData = presenter.getTabCacheData();
        if (cacheData != null && cacheData.size() > 0) {
            hintAdapter.setData(cacheData);
            hintAdapter.notifyDataSetChanged();
        }

        presenter.requestGetTabs();

        historyView = findViewById(R.id.search_view_history);
        // A history tap searches the entry and puts it back into history; a recommend tap only
        // searches.
        historyView.setOnQueryClick(new OnQueryClick() {
            @Override
            public void onQuery(String query) {
                onQuerySubmitNow(query);
                historyView.putHistory(query);
            }
        });

        RecommendView recommendView = findViewById(R.id.search_view_recommend);
        recommendView.setOnQueryClick(new OnQueryClick() {
            @Override
            public void onQuery(String query) {
                onQuerySubmitNow(query);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later code assumes searchParams is non-null, so without it the activity ends before any
        // view or presenter exists.
        if (searchParams == null) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        dailService = (IDailService) Router.build("/mis/im/dail").navigation(BaseApplication.getAppContext());
        conversationService = (IConversationService) Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext());

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_search_main, null);
        setContentView(rootView);
        // Must come before initView, which asks the presenter for cached tabs and starts the tab
        // request.
        presenter = new SearchPresenter(this);
        initView();
        initData();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the box cancels any pending search and restores the idle state. Non-empty text
        // restarts a 200 ms debounce, so three letters typed 100 ms apart give one search, 200 ms
        // after the last letter. Returning false leaves default handling to the view.
        if (TextUtils.isEmpty(newText)) {
            keyword = newText;

            if (handler.hasMessages(MSG_QUERY)) {
                handler.removeMessages(MSG_QUERY);
            }
            updateHintState();
        } else {
            onQuerySubmitDelay(newText, SHORT_DELAY_MS);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit bypasses the debounce with a zero delay, and returning true marks the submit as
        // handled.
        onQuerySubmitNow(query);
        return true;
    }

    /**
     * 查看全部,跳转到详细列表界面
     *
     * @param type 分类请求
     */
    private void startTypePage(@SearchParams.SearchType String type) {
        // Opens a new page limited to one type, carrying the current keyword and a visible back
        // arrow.
        SearchApi.startPageByParams(
                SearchParams.create()
                        .keyword(keyword)
                        .pageType("main")
                        .searchType(type)
                        .uiConfig(new UiConfig.Builder().showBack(true).build())
                        .build()
        );
    }

    /**
     * 隐藏所有list
     */
    private void hideTypeLists() {
        // Runs before every search so lists from the previous keyword disappear; lists whose new
        // result is empty stay hidden.
        for (String type : searchTypes) {
            SearchListViewEx listViewEx = listLayout.findViewWithTag(type);
            if (listViewEx != null) {
                listViewEx.hide();
            }

        }
    }

    /**
     * 更新手动输入提示状态，根据是否全部列表展示不同布局
     */
    private void updateHintState() {
        // The idle state depends on scope: with all types the ready-input panel shows, otherwise
        // every bottom view is hidden and only the search box remains.
        if (SearchParams.isAllTypes(searchTypes)) {
            showHintView();
        } else {
            hideAllBottomViews();
        }
    }

    /**
     * 搜索数据
     *
     * @param keyword keyword
     */
    private void doSearch(String keyword) {
        // A single type gets -1, the same value the presenter passes when only one type returns
        // results; otherwise each list is capped at limit, 3 by default.
        if (searchTypes.size() == 1) {
            presenter.setLimit(-1);
        } else {
            presenter.setLimit(limit);
        }

        //请求搜索数据
        presenter.searchData(
                keyword,
                searchTypes,
                null,
                null
        );

        SetResultColorUtil.setKeyWord(keyword);

        //滚动到顶部
        resultView.smoothScrollTo(0, 0);
    }

    /**
     * 提交关键词
     *
     * @param newKeyword 关键词，搜索
     */
    private void onQuerySubmitDelay(String newKeyword, long delay) {
        // The same keyword is dropped only while its search is still loading and at most 2000 ms
        // have passed since it was accepted. For example, resubmitting "abc" 500 ms after a
        // still-loading "abc" is ignored, but it runs again after 2500 ms or once loading has
        // ended.
        if (newKeyword.equals(keyword)) {
            if (loadingView.getViewStatus() == LoadingStatus.LOADING) {//页面正在加载中，且时间间隔较短，避免同一关键词启动多次搜索,最长延迟时间为LONG_DELAY_MS
                if (System.currentTimeMillis() - lastQueryTime <= LONG_DELAY_MS) {
                    return;
                }
            }
        }

        // keyword is updated before scheduling because the message carries no text; the handler
        // reads keyword when it fires.
        lastQueryTime = System.currentTimeMillis();
        keyword = newKeyword;

        // At most one search message is pending: the old one is removed so only the newest text is
        // searched.
        if (handler.hasMessages(MSG_QUERY)) {
            handler.removeMessages(MSG_QUERY);
        }

        handler.sendEmptyMessageDelayed(MSG_QUERY, delay);
    }

    /**
     * 提交关键词，立即搜索
     *
     * @param newKeyword
     */
    private void onQuerySubmitNow(String newKeyword) {
        //这里只进行修改搜索栏的文字
        searchView.setQuery(newKeyword, false);
        // Setting the text with submit false avoids a second submit; the search still goes through
        // the handler with no delay, replacing any pending one.
        onQuerySubmitDelay(newKeyword, 0);
    }

    @Override
    public void OnItemClickListener(String query, String appid) {
        switch (appid) {
            case "all":
                break;
            case "app":
            case "tac":
            case "chat":
            case "group":
            case "contact":
                startTypePage(appid);
                break;
            case "todo":
                Properties todo_search = new Properties();
                todo_search.setProperty("type", "main");
                AnalysisCenter.onEvent(this, "todo_search", todo_search);
                Router.build("mis://todo/search")
                        .with("typeList", query)
                        .with("appid", appid)
                        .go(this);
                break;
            default:
                break;
        }
    }

    /**
     * The presenter calls this from its constructor; the activity ignores it because onCreate
     * already keeps the instance it built.
     */
    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
    }

    /**
     * 静默态
     */
    public void hideAllBottomViews() {
        // Leaves none of the four bottom states visible.
        readyInputView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        loadingView.hideAll();
        noneView.setVisibility(View.GONE);
    }

    @Override
    public void hideHintView() {
        loadingView.hideAll();

        if (noneView.getVisibility() != View.GONE) {
            noneView.setVisibility(View.GONE);
        }

        if (readyInputView.getVisibility() != View.GONE) {
            readyInputView.setVisibility(View.GONE);
        }

        if (resultView.getVisibility() != View.VISIBLE) {
            resultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTabsData(ArrayList<HintBean> data) {
        hintAdapter.setData(data);
        hintAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHintView() {
        // Switches to the ready-input state, hiding loading, results and no-data.
        loadingView.hideAll();

        if (readyInputView.getVisibility() != View.VISIBLE) {
            readyInputView.setVisibility(View.VISIBLE);
        }

        if (resultView.getVisibility() != View.GONE) {
            resultView.setVisibility(View.GONE);
        }

        if (noneView.getVisibility() != View.GONE) {
            noneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showNoDataView() {

        // Called by the presenter when the search returned no type at all.
        readyInputView.setVisibility(View.GONE);

        resultView.setVisibility(View.GONE);

        loadingView.hideAll();

        noneView.setVisibility(View.VISIBLE);


    }

    @Override
    public void showSearchResult(String type, List<ISearchBean> data, int limit) {
        // Called once per type in the result map. If the box was cleared while the search ran, the
        // late result is dropped and the idle state restored. Otherwise the matching list is shown
        // with the data, or hidden when the data is empty, and the results area is revealed; a
        // type without a list is only logged.
        if (TextUtils.isEmpty(keyword)) {
            updateHintState();
        } else {
            SearchListViewEx listViewEx = listLayout.findViewWithTag(type);
            if (listViewEx != null) {
                if (data != null && data.size() != 0) {
                    listViewEx.show();
                    listViewEx.setData(data, limit);
                } else {
                    listViewEx.hide();
                }

            } else {
                SearchLog.d(TAG, "没有", type, "对应的SearchListViewEx");
            }

            hideHintView();
        }
    }

    public void showSoftInput() {
        // Restores focusability removed by clearSearchViewFocusAndHideKeyboard, then forces the
        // keyboard open through toggleSoftInput.
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * One listener shared by the cancel and back buttons and by each type list's item, more and
     * search callbacks.
     */
    class ClickListener implements OnClickItemListener, OnClickMoreListener, View.OnClickListener, OnClickContactListener {

        final SearchMainActivity mainActivity = SearchMainActivity.this;
        private final Activity activity = SearchMainActivity.this;

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Every click first hides the keyboard, including the ones that leave the page.
            clearSearchViewFocusAndHideKeyboard(activity);

            if (id == R.id.tv_cancel) {
                SearchApi.clearActivity();
            } else if (id == R.id.img_back) {
                finish();
            }
        }

        @Override
        public void onClickChat(String contactId, String username) {
            // Drops everything from the first "(" onward, so "Name(Team)" becomes "Name", before
            // opening the chat.
            if (username.contains("(")) {
                username = username.substring(0, username.indexOf('('));
            }

            if (conversationService != null) {
                conversationService.openChatWithUser(activity, contactId, username);
            } else {
                SearchLog.d(TAG, "ConversationService为null");
            }

            // The analytics call runs even when the conversation service is missing.
            SyncMessageAnalysisUtil.conversationCreate(activity, "单聊", "搜索");
        }

        @Override
        public void onClickItem(String type, int position, SearchBean searchBean) {
            // History records the typed keyword, not the tapped item.
            historyView.putHistory(keyword);

            clearSearchViewFocusAndHideKeyboard(activity);

            switch (type) {
                case "app":
                    IAppRouterService routerService = (IAppRouterService) Router.build("mis://appcenters/router")
                            .navigation(activity);

                    SearchLog.d(TAG, "start app page , appID=", searchBean.searchId);

                    if (routerService != null) {
                        routerService.launchAppByAppID(activity, searchBean.searchId, "搜索页");
                    } else {
                        logServiceNull(type, "routerService");
                    }
                    break;
                case "contact":
                    Router.build("mis://im/contact/detail")
                            .with("extra_im_user_id", searchBean.getSearchId())
                            .go(activity);
                    break;
                case "group":
                    if (conversationService != null) {
                        // A group needs an IMUser extra, passed as a Parcelable with
                        // jumpConListPage false; any other extra is only logged.
                        if (searchBean.extra instanceof IMUser) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("IMUser", (Parcelable) searchBean.extra);
                            bundle.putBoolean("jumpConListPage", false);
                            conversationService.createGroupConversationAndGo(mainActivity, bundle);
                        } else {
                            logExtra(type, searchBean);
                        }
                    } else {
                        logServiceNull(type, "iConversationService");
                    }
                    break;
                case "function":
                    openUserChat(type, searchBean, "start function page , username=");
                    break;
                case "chat":
                    // A message extra opens the chat at that local message, a conversation extra
                    // opens the record page for the keyword inside it, and a null extra does
                    // nothing.
                    if (searchBean.extra != null) {
                        if (searchBean.extra instanceof IMessage) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("extra", (Parcelable) searchBean.extra);
                            if (conversationService != null) {
                                conversationService.openChatPageWithLocalId(mainActivity, bundle);
                            } else {
                                logServiceNull(type, "iConversationService");
                            }
                        } else if (searchBean.extra instanceof IConversation) {
                            Router.build("mis://search/record")
                                    .with("conversation", searchBean.extra)
                                    .with("keyWord", keyword)
                                    .go(activity);
                        } else {
                            logExtra(type, searchBean);
                        }
                    }
                    break;
                case "service":
                    openUserChat(type, searchBean, "start service page , username=");
                    break;
                case "tac":
                    // An empty topic id ends the click here, so no result-select event is reported
                    // for it.
                    if (TextUtils.isEmpty(searchBean.searchId)) {
                        SearchLog.d(TAG, "topic is null");
                        return;
                    }

                    SearchLog.d(TAG, "start topic page , topicID=", searchBean.searchId, ", type=", searchBean.type + "");

                    ITopicService topicService = (ITopicService) Router.build("/mis/app/topic")
                            .navigation(activity);

                    if (topicService != null) {
                        topicService.launchTopic(searchBean.searchId, searchBean.type);
                    } else {
                        logServiceNull(type, "topicService");
                    }

                    Properties magicHome_read = new Properties();
                    magicHome_read.setProperty("from", "首页搜索");

                    AnalysisCenter.onEvent(activity, "magicHome_read", magicHome_read);

                    break;
                case "todo":
                    Router.build(searchBean.url)
                            .go(mainActivity);
                    break;
                default:
                    break;
            }

            // Reached by every branch except the early return for an empty topic id.
            reportResultSelect(type, position);
        }

        @Override
        public void onClickMore(@SearchParams.SearchType String type) {
            historyView.putHistory(keyword);

            KeyboardUtils.hideSoftInput(activity);

            if (TextUtils.equals("todo",type)) {
                //待办
                List<HintBean> list = presenter.getTabCacheData();
                ArrayList<SearchScreenStyleBean> filterss = new ArrayList<>();
                for (int i = 0; list != null && i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getAppid(), "todo")) {
                        filterss = list.get(i).getFilters();
                    }
                }

                Properties todo_search = new Properties();
                todo_search.setProperty("type", "main");
                AnalysisCenter.onEvent(mainActivity, "todo_search", todo_search);
                Router.build("mis://todo/search")
                        .with("typeList", GSonHelper.getGSon().toJson(filterss))
                        .with("default", keyword)
                        .with("appid", "todo")
                        .go(mainActivity);
            } else {
                startTypePage(type);
            }
        }

        @Override
        public void onClickPhone(String phone, String username) {
            // A missing dial service is only logged, and the analytics event is still sent.
            if (dailService != null) {
                dailService.dail(activity, phone);
            } else {
                SearchLog.d(TAG, "DailService为null");
            }

            Properties params = new Properties();
            params.put("from", "列表");
            AnalysisCenter.onEvent(activity, "addressbook_phone", params);
        }

        private void reportResultSelect(String type, int index) {
            // The event name depends on where the search was opened from, and any other source
            // sends nothing. The position is zero-based, so the first item reports index 1.
            String eventName = "";
            String from = searchParams.getFrom();
            if ("main".equals(from)) {
                eventName = "search_home_mian_result_select";
            } else if ("im".equals(from)) {
                eventName = "search_im_main_result_select";
            } else if ("contact".equals(from)) {
                eventName = "search_addressBook_mian_result_select";
            }

            if (TextUtils.isEmpty(eventName)) {
                return;
            }

            Properties params = new Properties();
            params.put("index", index + 1);
            params.put("keyword", keyword);
            params.put("type", MainTypeManager.getReportType(type));
            AnalysisCenter.onEvent(mainActivity, eventName, params);
        }

        private void logExtra(String type, SearchBean searchBean) {
            SearchLog.d(TAG, String.format("click %s , searchBean.extra is ", type), searchBean.extra == null ? "null" : searchBean.extra.toString());
        }

        private void logServiceNull(String type, String serviceName) {
            SearchLog.d(TAG, String.format("click %s , %s is null", type, serviceName));
        }

        /**
         * Shared by function and service taps: an IMUser extra opens a single chat without going
         * to the conversation list, and any other extra is only logged.
         */
        private void openUserChat(String type, SearchBean searchBean, String logPrefix) {
            if (searchBean.extra instanceof IMUser) {
                IMUser imUser = (IMUser) searchBean.extra;
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMUser", (Parcelable) searchBean.extra);
                bundle.putBoolean("jumpConListPage", false);
                SearchLog.d(TAG, logPrefix, imUser.username);

                if (conversationService != null) {
                    conversationService.createSingleConversationAndGo(mainActivity, bundle);
                } else {
                    logServiceNull(type, "iConversationService");
                }

            } else {
                logExtra(type, searchBean);
            }
        }
    }

    /**
     * The what value of the single debounced search message.
     */
    private static final int MSG_QUERY = 1;
    /**
     * Debounce applied to each typed change.
     */
    private static final int SHORT_DELAY_MS = 200;
    /**
     * Longest time a repeat of a still-loading keyword is suppressed.
     */
    private static final int LONG_DELAY_MS = 2000;


    /**
     * Static so it holds no implicit activity reference; a message arriving after the activity is
     * collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<SearchMainActivity> activityRef;

        public MyHandler(@NonNull Looper looper, SearchMainActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            SearchMainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_QUERY:
                    // Hides earlier results before the new request, then searches whatever keyword
                    // was accepted last.
                    activity.hideTypeLists();

                    SearchLog.d(TAG, "search new query is ", activity.keyword);
                    activity.doSearch(activity.keyword);
                    break;
            }
        }
    }
}
