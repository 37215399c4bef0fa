/*
 * Runs a topic search screen. The toolbar SearchView submits a keyword to TopicSearchPresenter,
 * which answers through showTopicResult or showNoDataView, and the LoadingView moves between its
 * no-data, loading and hidden states around that round trip. Tapping a result logs an analytics
 * event and opens TopicDetailActivity with the topic's id, type and link URL. The presenter is
 * created at the end of onCreate, and onQueryTextSubmit relies on it. In onDestroy its requests
 * are cancelled and the view is detached.
 */
package com.dortefen.mobile.firmim.logic.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.permission.PermissionsHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.contact.widget.listview.SetResultColorUtil;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 话题搜索页
 */
public class TopicSearchActivity extends BaseActivity implements MagicHomeContract.SearchView, SearchView.OnQueryTextListener, SearchAdapter.OnClickItemListener {

    private SearchView searchView;
    private LoadingView loadingView;
    private SearchAdapter searchAdapter;
    private RecyclerView recyclerView;
    private TopicSearchPresenter presenter;

    /**
     * The body is empty, so this screen runs no permission check and never calls the granted
     * listener.
     */
    @Override
    @SuppressWarnings("all")
    protected void checkPermissions(String[] permission, PermissionsHelper.onAllNeedPermissionsGrantedListener permissionsGrantedListener) {
    }

    /**
     * The window token comes from the focused view, so the keyboard is hidden only when some view
     * has focus; with no focus nothing happens.
     */
    public void hideSoftInput() {
        View localView = this.getCurrentFocus();
        if (localView != null) {
            InputMethodManager m = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    @Override
    public void onClickItem(TopicBean topicBean) {
        // Logs the read event with a "from" property that marks this search page as the origin,
        // then starts the detail screen with the topic's id, type and link URL as extras.
        Properties properties = new Properties();
        properties.setProperty("from", "神奇家搜索");
        AnalysisCenter.onEvent(this, "magicHome_read", properties);
        Intent intent = new Intent(TopicSearchActivity.this, TopicDetailActivity.class);
        intent.putExtra("topicId", topicBean.id);
        intent.putExtra("type", topicBean.type);
        intent.putExtra("topicUrl", topicBean.linkUrl);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        Toolbar toolbar = findViewById(R.id.topic_toolbar_search);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar title is hidden so the search view can fill the bar, while the up arrow
        // stays visible.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        searchView = findViewById(R.id.topic_search_view);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("搜索话题");
        loadingView = findViewById(R.id.topic_search_loading);
        // Starts in the no-data state, so the empty view shows before any query is submitted.
        loadingView.showNoData();
        recyclerView = (RecyclerView) findViewById(R.id.topic_search_rl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data; results arrive later through setData in
        // showTopicResult.
        searchAdapter = new SearchAdapter(this, null);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(this);
        presenter = new TopicSearchPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending searches filed under the presenter's group tag before the view is
        // detached.
        presenter.cancelRequests();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submission is reported as handled (true) without starting a search, so the
        // current list and loading state stay as they are.
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        presenter.searchTopicData(query);
        // Passes the submitted keyword to SetResultColorUtil before the results arrive.
        SetResultColorUtil.setKeyWord(query);
        loadingView.showLoading();
        hideSoftInput();
        return true;
    }


    @Override
    public boolean onQueryTextChange(String s) {
        // Returning false leaves text changes to the SearchView's default handling, so searches
        // start only on submit.
        return false;
    }

    @Override
    public void showNoDataView() {
        loadingView.showNoData();
    }

    public void showSoftInput() {
        // The search view is made focusable and focused first because the keyboard attaches to the
        // focused view. toggleSoftInput flips the keyboard state, so calling this while the
        // keyboard is already shown hides it.
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.requestFocus();
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void showTopicResult(ArrayList<TopicBean> topics) {
        // Replaces the adapter contents with the new results, then hides every loading state so
        // the list shows.
        searchAdapter.setData(topics);
        loadingView.hideAll();
    }
}
