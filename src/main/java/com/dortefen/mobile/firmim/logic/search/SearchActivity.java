/*
 * Search screen that looks up contacts, chat records, topics and apps through a
 * SearchContract.Presenter and shows each category in its own SearchListViewEx section. Typed text
 * is stored in keyWord and searched after a short delay by a Runnable posted on the SearchView's
 * handler; searchByType then picks the presenter call from searchType, which is 0 to 3 for one
 * section or 10 for all. The presenter calls back into the show and hide methods, which switch
 * between the ready-input layout, the results scroll view, the loader and the no-result view.
 * Tapping a section hint narrows this screen to that section, a more link opens a new narrowed
 * screen, and tapping an item opens a contact, chat, topic or app.
 */
package com.dortefen.mobile.firmim.logic.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.ChatUtil;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.utils.MisPhoneUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.plugin.contact.widget.listview.OnClickItemListener;
import com.dortefen.mobile.plugin.contact.widget.listview.OnClickMoreListener;
import com.dortefen.mobile.plugin.contact.widget.listview.SearchListViewEx;
import com.dortefen.mobile.plugin.contact.widget.listview.SetResultColorUtil;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.widget.search.OnClickContactListener;

import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
@Route(path = "mis://search/home")
public class SearchActivity extends ChatBaseActivity implements SearchView.OnQueryTextListener, SearchContract.View, OnClickMoreListener, OnClickItemListener, OnClickContactListener, View.OnClickListener {

    /**
     * Created in onCreate with this activity as its view; setPresenter is empty, so this field is
     * the only place the presenter is set.
     */
    private SearchContract.Presenter presenter;
    private LinearLayout readyInputLayout;
    private NestedScrollView resultScrollView;//结果视图
    private SearchListViewEx contactListView;
    private SearchListViewEx chatRecordListView;
    private SearchListViewEx topicListView;
    private SearchListViewEx appsListView;
    private TextView contactHintView;
    private TextView recordHintView;
    private TextView topicHintView;
    private TextView appsHintView;
    private SearchView searchView;
    private LoadingView loadingView;

    /**
     * 0 contacts, 1 chat records, 2 topics, 3 apps, 10 all sections; comes from the "type" extra
     * (default 10) and changes when a section hint is tapped.
     */
    private int searchType;
    /**
     * Row count passed to every setData call: 3 while all sections are searched, and -1 once
     * applyKeyWord runs with a searchType other than 10.
     */
    private int limit = 3;

    /**
     * Latest query text, written by both query listeners and by applyKeyWord, and read by the
     * delayed search, the more links and chat-record taps. It starts empty, so a delayed search
     * does nothing until text arrives.
     */
    private String keyWord = "";
    private View noneView;// 全部结果的额外显示视图(无结果视图)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_search_home, null));

        Toolbar toolbar = findViewById(R.id.toolbar_search);
        searchView = (SearchView) findViewById(R.id.search_view);

        loadingView = (LoadingView) findViewById(R.id.view_search_loading);

        findViewById(R.id.search_layout_smart).setOnClickListener(this);
        findViewById(R.id.search_smart).setOnClickListener(this);
        findViewById(R.id.search_smart_none).setOnClickListener(this);

        noneView = findViewById(R.id.view_search_none);
        // With the toolbar as action bar, its up button reaches onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true); // 设置返回按钮
        actionBar.setDisplayShowHomeEnabled(true); // 显示图标

        // The presenter must exist before initView and initData, because initData calls it
        // directly and through applyKeyWord.
        presenter = new SearchPresenter(this, this);

        // initView must run first: initData hides the topic and app views and applyKeyWord uses
        // all the list views, which are null until initView looks them up.
        initView();
        initData();

        // Registered after setup and unregistered in onDestroy; events arrive in eventBusEvent.
        MyEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyEventBus.getInstance().unregister(this);
    }

    /**
     * fromSource fills the "from" property of both analytics events; searchTypeName is set by
     * searchByType and read by trackSearch.
     */
    private String fromSource;
    private boolean hideMode;
    private String searchTypeName;

    private void initData() {
        Intent intent = getIntent();
        // A missing "type" extra gives 10, the combined search of all sections.
        searchType = intent.getIntExtra("type", 10);
        String keyWord = intent.getStringExtra("keyWord");
        fromSource = intent.getStringExtra("from");
        hideMode = intent.getBooleanExtra("hide", false);

        // Hide mode tells the presenter to hide topics and apps and removes their hint and list,
        // leaving contacts and chat records.
        if (hideMode) {
            presenter.hideTopic(true);
            topicHintView.setVisibility(View.GONE);
            topicListView.hide();

            presenter.hideApps(true);
            appsHintView.setVisibility(View.GONE);
            appsListView.hide();
        }

        // When a keyword was passed in, the keyboard is hidden once more 200 ms later, besides the
        // hide inside applyKeyWord.
        if (null != keyWord) {
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideSoftInput(SearchActivity.this);
                }
            }, 200);
        }

        // A null keyword leaves the query box empty; a non-empty one is put in the box and
        // submitted by applyKeyWord.
        applyKeyWord(keyWord);

        presenter.isSmartShow();

        trackSearchClick();

    }

    /**
     * Each list gets a type number 0 to 3 that matches searchType and comes back as the type in
     * onClickMore and the itemType in onClickItem. Only the contact list gets the search-click
     * listener that feeds onClickPhone and onClickChat.
     */
    private void initView() {
        readyInputLayout = (LinearLayout) findViewById(R.id.view_ready_input);
        resultScrollView = (NestedScrollView) findViewById(R.id.view_search_result);

        contactListView = (SearchListViewEx) findViewById(R.id.search_list_contact);
        chatRecordListView = (SearchListViewEx) findViewById(R.id.search_list_chat_record);
        topicListView = (SearchListViewEx) findViewById(R.id.search_list_chat_topic);
        appsListView = (SearchListViewEx) findViewById(R.id.search_list_apps);

        contactHintView = (TextView) findViewById(R.id.txt_search_contact_hint);
        recordHintView = (TextView) findViewById(R.id.txt_search_record_hint);
        topicHintView = (TextView) findViewById(R.id.txt_search_topic_hint);
        appsHintView = (TextView) findViewById(R.id.txt_search_apps_hint);

        contactHintView.setOnClickListener(this);
        recordHintView.setOnClickListener(this);
        topicHintView.setOnClickListener(this);
        appsHintView.setOnClickListener(this);

        contactListView.setTitle(getString(R.string.contact));
        contactListView.setMoreHint(getString(R.string.search_more_contact_hint));
        contactListView.setType(0);

        chatRecordListView.setTitle("聊天记录");
        chatRecordListView.setMoreHint(getString(R.string.search_more_chat_record_hint));
        chatRecordListView.setType(1);

        topicListView.setTitle(getString(R.string.topic_activity_news));
        topicListView.setMoreHint(getString(R.string.search_more_topic_hint));
        topicListView.setType(2);

        appsListView.setTitle(getString(R.string.search_item_apps_title));
        appsListView.setMoreHint(getString(R.string.search_item_apps_more));
        appsListView.setType(3);

        searchView.setOnQueryTextListener(this);

        contactListView.setOnMoreClickListener(this);
        chatRecordListView.setOnMoreClickListener(this);
        topicListView.setOnMoreClickListener(this);
        appsListView.setOnMoreClickListener(this);

        contactListView.setOnItemClickListener(this);
        chatRecordListView.setOnItemClickListener(this);
        topicListView.setOnItemClickListener(this);
        appsListView.setOnItemClickListener(this);

        contactListView.setOnSearchClickListener(this);
    }

    /**
     * Applies searchType to the UI and runs that section's search with the stored query. A
     * null argument means a section hint was tapped: the section switches, but the query box is
     * left untouched.
     */
    private void applyKeyWord(String keyWord) {
        // A non-empty keyword means results are wanted, so the keyboard is hidden; an empty or
        // null one raises it for typing.
        if (!TextUtils.isEmpty(keyWord)) {
            hideSoftInput();
            searchView.clearFocus();
        } else {
            showSoftInput();
        }

        // A single section is not capped at 3 rows: -1 goes to the presenter and to every later
        // setData call.
        if (searchType != 10) {
            limit = -1;
            presenter.setLimit(limit);
        }

        // The stored query is replaced only by non-empty text, so switching sections keeps it.
        // Example: after searching "ab", tapping the record hint sets searchType 1 and runs
        // searchRecordData("ab", 1).
        if (!TextUtils.isEmpty(keyWord)) {
            this.keyWord = keyWord;
        }

        // Each case sets the hint, hides the ready-input layout and the other three sections, then
        // searches with the section number as second argument. Type 10 matches no case.
        switch (searchType) {
            case 0:// 搜索联系人
                searchView.setQueryHint("搜索联系人");
                readyInputLayout.setVisibility(View.GONE);
                chatRecordListView.hide();
                topicListView.hide();
                appsListView.hide();
                presenter.searchContactData(this.keyWord, 0);
                break;
            case 1:// 搜索聊天记录
                searchView.setQueryHint("搜索聊天记录");
                readyInputLayout.setVisibility(View.GONE);
                contactListView.hide();
                topicListView.hide();
                appsListView.hide();
                presenter.searchRecordData(this.keyWord, 1);
                break;

            case 2:// 搜索神奇家
                searchView.setQueryHint("搜索神奇家");
                readyInputLayout.setVisibility(View.GONE);
                contactListView.hide();
                chatRecordListView.hide();
                appsListView.hide();
                presenter.searchTopicData(this.keyWord, 2);
                break;

            case 3:// 搜索应用
                searchView.setQueryHint("搜索应用");
                readyInputLayout.setVisibility(View.GONE);
                topicListView.hide();
                contactListView.hide();
                chatRecordListView.hide();
                presenter.searchAppsData(this.keyWord, 3);
                break;
        }

        if (searchType == 10 && hideMode) {
            searchView.setQueryHint("搜索会话/联系人");
            readyInputLayout.setVisibility(View.GONE);
        }

        // Null stops here. Otherwise setQuery with submit true also calls onQueryTextSubmit for
        // non-empty text, which posts the search again.
        if (keyWord == null) {
            return;
        }
        hideSoftInput();
        searchView.setQuery(keyWord, true);
    }

    /**
     * Left empty because onCreate creates and assigns the presenter.
     */
    @Override
    public void setPresenter(SearchContract.Presenter presenter) {

    }

    @Override
    public void showNoDataView() {
        // Runs only when none of the four sections is visible on screen; it then hides everything
        // else and shows the no-result view.
        if (!contactListView.isShown() && !chatRecordListView.isShown() && !topicListView.isShown() && !appsListView.isShown()) {
            readyInputLayout.setVisibility(View.GONE);
            resultScrollView.setVisibility(View.GONE);
            loadingView.hideAll();
            showNoneView();
        }
    }

    private void showNoneView() {
        noneView.setVisibility(View.VISIBLE);
        // Hides the search_smart entry while the no-result view is up; showSmart sets it again
        // from the presenter's answer.
        findViewById(R.id.search_smart).setVisibility(View.GONE);
    }

    // 智能问答入口
    private void openSmartApp() {
        // Opens the app registered under the fixed "ICservice" id; if the lookup returns null,
        // nothing opens.
        AppModel model = new AppsServiceImp().getAppModel("ICservice");
        if (model != null) {
            AppCheckManager.getInstance().clickNewApp(SearchActivity.this, model, "搜索");
        }
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    /**
     * Moves from the ready-input state to the results state and stops the loader; the checks skip
     * visibility changes that are already in place.
     */
    @Override
    public void hideHintView() {
        loadingView.hideAll();
        if (readyInputLayout.isShown()) {
            readyInputLayout.setVisibility(View.GONE);
        }
        if (resultScrollView.getVisibility() == View.GONE) {
            resultScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of hideHintView; it leaves the loader as it is.
     */
    @Override
    public void showHintView() {
        if (!readyInputLayout.isShown()) {
            readyInputLayout.setVisibility(View.VISIBLE);
        }
        if (resultScrollView.getVisibility() == View.VISIBLE) {
            resultScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * keyword must not be null because of toString; initData reads it back from the "keyWord"
     * extra and searchType from "type".
     */
    public static void newInstance(Context context, int type, CharSequence keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("keyWord", keyword.toString());
        context.startActivity(intent);
    }

    @Override
    public void showTopicResult(List<SearchBean> searchBeans) {
        topicListView.show();
        topicListView.setData(searchBeans, limit);
        noneView.setVisibility(View.GONE);
        hideHintView();
    }

    /**
     * Unlike the other result callbacks, a null or empty app list hides the section instead of
     * showing it empty.
     */
    @Override
    public void showAppsResult(List<SearchBean> searchBeans) {
        if (searchBeans == null || searchBeans.size() == 0) {
            appsListView.hide();
        } else {
            appsListView.show();
        }
        appsListView.setData(searchBeans, limit);
        noneView.setVisibility(View.GONE);
        hideHintView();
    }

    @Override
    public void hideTopicView() {
        topicListView.hide();
    }

    @Override
    public void hideAppsView() {
        appsListView.hide();
    }

    @Override
    public void showContactResult(@NonNull List<SearchBean> searchBeans) {
        contactListView.show();
        contactListView.setData(searchBeans, limit);
        noneView.setVisibility(View.GONE);
        hideHintView();
    }

    @Override
    public void showRecordResult(List<SearchBean> searchBeans) {
        chatRecordListView.show();
        chatRecordListView.setData(searchBeans, limit);
        noneView.setVisibility(View.GONE);
        hideHintView();
    }

    @Override
    public void hideContactView() {
        contactListView.hide();
    }

    @Override
    public void hideRecordView() {
        chatRecordListView.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up button logs a cancel event and finishes; the item still goes to super.
        if (i == android.R.id.home) {
            AnalysisCenter.onEvent(this, "app_search_cancel");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One shared instance, so removeCallbacks can cancel a pending search before a new one is
     * posted.
     */
    private final Runnable submitRunnable = () -> searchPendingKeyWord();

    /**
     * Reads keyWord when it runs, not when it is posted, so the latest text is searched; empty
     * text is skipped.
     */
    private void searchPendingKeyWord() {
        if (!TextUtils.isEmpty(keyWord)) {
            searchByType(keyWord);
        }
    }

    private void trackSearch() {
        Properties properties = new Properties();
        // Null from and type default to fixed labels, type being the combined label until
        // searchByType names a section.
        properties.put("from", fromSource == null ? "联系人" : fromSource);
        properties.put("type", searchTypeName == null ? "全部" : searchTypeName);
        AnalysisCenter.onEvent(this, "app_search", properties);
    }

    private void trackSearchClick() {
        Properties properties = new Properties();
        properties.put("from", fromSource == null ? "首页" : fromSource);
        AnalysisCenter.onEvent(this, "v4_search_click", properties);
    }

    /**
     * Maps searchType to a presenter call and an analytics label; example: type 10 with "ab" calls
     * searchAllData("ab", 10) under the label "全部". Any other type searches nothing, but still
     * sets the highlight word, shows results, scrolls and logs.
     */
    private void searchByType(String query) {
        switch (searchType) {
            case 0:
                searchTypeName = "按联系人";
                presenter.searchContactData(query, 0);
                break;

            case 1:
                searchTypeName = "按会话";
                presenter.searchRecordData(query, 1);
                break;

            case 2:
                searchTypeName = "按神奇家";
                presenter.searchTopicData(query, 2);
                break;

            case 3:
                searchTypeName = "按应用";
                presenter.searchAppsData(query, 3);
                break;

            case 10:
                searchTypeName = "全部";
                presenter.searchAllData(query, 10);
                break;

            default:
                break;
        }
        SetResultColorUtil.setKeyWord(query);
        hideHintView();

        // Scrolls back to the top so a new result set starts at its first section.
        resultScrollView.smoothScrollTo(0, 0);
        trackSearch();
    }

    /**
     * Needs the SearchView attached to a window, since otherwise its handler is null and nothing
     * is posted. Removing first keeps at most one search pending: typing "a" then "ab" within 100
     * ms searches only "ab".
     */
    private void searchSubmitDelay(long delayMillis) {
        ViewGroup group = searchView;
        if (group != null && group.getHandler() != null && submitRunnable != null) {
            searchView.getHandler().removeCallbacks(submitRunnable);
            searchView.getHandler().postDelayed(submitRunnable, delayMillis);
        }
    }

    private void searchSubmitNow() {
        searchSubmitDelay(0);
    }

    /**
     * Runs the search at once with no delay; returning true marks the submit as handled by this
     * listener.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        keyWord = query;
        searchSubmitNow();
        hideSoftInput();
        return true;
    }

    /**
     * Clearing the box posts nothing, and a search still pending then finds keyWord empty and
     * skips. Returning false leaves SearchView's own handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        keyWord = newText;
        if (!TextUtils.isEmpty(newText)) {
            searchSubmitDelay(100);
        }
        return false;
    }

    @Override
    public void onClickPhone(String phoneNum, String name) {
        MisPhoneUtil.dial(this, phoneNum);

        Properties properties = new Properties();
        properties.put("from", "列表");
        AnalysisCenter.onEvent(this, "addressbook_phone", properties);
    }

    @Override
    public void onClickChat(String name, String realName) {
        String currentUserName = null;
        // Drops everything from the first "(" on, so "Name(Dept)" becomes "Name"; realName must
        // not be null.
        if (realName.contains("(")) {
            currentUserName = realName.substring(0, realName.indexOf("("));
        } else {
            currentUserName = realName;
        }

        ChatUtil.createSingleConversationAndGo(this, name, currentUserName);
        SyncMessageAnalysisUtil.conversationCreate(this, "单聊", "搜索");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reruns the current section's search with the text in the box each time the screen
        // resumes, including the first resume after initData put a keyword there.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            applyKeyWord(searchView.getQuery().toString());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Section hints switch this same screen to one section with a null keyword, which keeps
        // the stored query.
        if (id == R.id.txt_search_contact_hint) {
            searchType = 0;
            applyKeyWord(null);
        } else if (id == R.id.txt_search_record_hint) {
            searchType = 1;
            applyKeyWord(null);
        } else if (id == R.id.txt_search_topic_hint) {
            searchType = 2;
            applyKeyWord(null);
        } else if (id == R.id.txt_search_apps_hint) {
            searchType = 3;
            applyKeyWord(null);
        } else if (id == R.id.search_layout_smart || id == R.id.search_smart || id == R.id.search_smart_none) {
            openSmartApp();
        }
    }

    /**
     * Opens a new SearchActivity narrowed to the tapped section with the current query, instead of
     * narrowing this one.
     */
    @Override
    public void onClickMore(int type) {
        hideSoftInput();
        newInstance(this, type, keyWord);
    }

    @Override
    public void onClickItem(int itemType, SearchBean searchBean) {
        if (0 == itemType) {// 点击联系人
            // Results with this fixed id open the MisFileHelper chat instead of contact info.
            if ("201907231436252a2c8e18".equals(searchBean.getSearchId())) { // 文件助手id
                MisFileHelper.toChat(this);
                return;
            }
            ContactInfoManger.getInstance().checkContactInfo(this, searchBean.getSearchId());
        } else if (1 == itemType) {// 点击聊天记录
            // A non-null extra is cast to IConversation. The chat opens in search mode at its last
            // message's local id. The intent carries no conversation, so it is set in ConManager
            // before startActivity, looked up through FunctionAccountManager when the target is a
            // function account.
            if (searchBean.extra != null) {
                Intent intent = new Intent(this, ChatActivity2.class);
                intent.putExtra("extra_is_search_mode", true);
                IMessage msg = ((IConversation) searchBean.extra).getLastMessage();
                String targetId = msg.getTargetId();

                intent.putExtra("extra_local_id", msg.getMessageLocalId());

                IConversation conversation = (!OfficialAccountHelper.isFunctionAccount(targetId)) ? ConManager.getInstance().findConversationById(targetId) :
                        FunctionAccountManager.getInstance().getFunctionIconversation(targetId);
                ConManager.getInstance().setCurrentConversation(conversation);

                startActivity(intent);
            } else {
                // Without an extra, the matching records of that conversation open in
                // SearchRecordActivity with the current query.
                Intent intent = new Intent(this, SearchRecordActivity.class);
                intent.putExtra("conversation", presenter.getConversation(searchBean.getSearchId()));
                intent.putExtra("keyWord", this.keyWord);
                startActivity(intent);
            }
        } else if (2 == itemType) {// 点击话题
            TopicBean topicBean = presenter.getTopicById(searchBean.getSearchId());
            // A topic opens, and the read event is logged, only if the presenter finds it by id.
            if (null != topicBean) {
                Properties properties = new Properties();
                properties.setProperty("from", "首页搜索");
                AnalysisCenter.onEvent(this, "magicHome_read", properties);
                TopicDetailActivity.launchTopic(this, topicBean.id, topicBean.linkUrl, topicBean.type);
            }
        } else if (3 == itemType) {// 点击应用
            AppModel appModel = presenter.getAppsById(searchBean.getSearchId());
            AppCheckManager.getInstance().clickNewApp(SearchActivity.this, appModel, "搜索页");
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, including the up button and back.
        hideSoftInput();
        super.finish();
    }

    @Override
    public void showSmart(boolean active) {
        // The two smart entries follow active; the layout entry uses the inverted test, which
        // gives the same result.
        findViewById(R.id.search_smart).setVisibility(active ? View.VISIBLE : View.GONE);
        findViewById(R.id.search_smart_none).setVisibility(active ? View.VISIBLE : View.GONE);
        findViewById(R.id.search_layout_smart).setVisibility(!active ? View.GONE : View.VISIBLE);
    }

    public void hideSoftInput() {
        // Works only while some view has focus, since the window token comes from that view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput() {
        // Focus must be on the SearchView before toggling, so the keyboard that appears types into
        // it.
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    // Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        // Only user status changes are handled: the contact list redraws its data, and other event
        // types are ignored.
        if ("user_status_change".equals(event.type)) {
            contactListView.notifyData();
        }
    }
}
