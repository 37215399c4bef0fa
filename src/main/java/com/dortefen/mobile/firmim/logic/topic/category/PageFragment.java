/*
 * Shows one category's topic list with paging. A fragment built with a category id asks
 * PagePresenter for topics, and the replies come back through showData or showError.
 * isReplacingData decides whether a reply replaces the list (a fresh load) or is appended to it (a
 * scroll-triggered page keyed by the last item's id). The refresh spinner also acts as the
 * in-flight flag that keeps the scroll listener from asking for another page. LoadingView shows
 * its no-data or retry states only while the list is empty.
 */
package com.dortefen.mobile.firmim.logic.topic.category;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.MagicHomeActivity;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.Properties;

public class PageFragment extends BasePageFragment<PagePresenter> implements PageListAdapter.OnClickItemListener, SwipeRefreshLayout.OnRefreshListener, PageView, LoadingView.OnFreshListener {
    private RecyclerView recyclerView;
    private PageListAdapter adapter;
    private LoadingView loadingView;
    private SwipeRefreshLayout refreshLayout;
    //分类的ID
    private String categoryId;
    /**
     * True while a full reload is pending, so showData replaces the list instead of appending to
     * it; showData sets it back to false afterwards.
     */
    private boolean isReplacingData;

    /**
     * The id is stored in the arguments so it survives fragment recreation, and onCreate reads it
     * back.
     */
    public static PageFragment newInstance(String id) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView) {
        ArrayList<TopicBean> topics = new ArrayList<>();
        // The adapter keeps this list as its own backing list, so getList later returns this same
        // instance.
        adapter = new PageListAdapter(getContext(), topics, categoryId);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_home_topic);
        refreshLayout = rootView.findViewById(R.id.refresh_home_topic);
        // The pull gesture is disabled, and the layout only shows the spinner while a load runs.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        recyclerView.setNestedScrollingEnabled(false);
        loadingView = rootView.findViewById(R.id.topic_pager_loading);
        loadingView.setFreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Checked on every scroll. With 20 items, a last visible position of 19 (20 - 1)
                // while no load is running turns the spinner on and requests the page after item
                // 19's id. isReplacingData is false then, so the reply is appended.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if ((lastPosition == adapter.getItemCount() - 1) && !refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                    presenter.loadData(categoryId, adapter.getLastItem().id);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    protected void loadData() {
        // Set before the request so the reply replaces the current list; a null endId asks for the
        // first page.
        isReplacingData = true;
        presenter.loadData(categoryId, null);
        // The spinner is already on when this runs from a pull refresh, so it is only turned on
        // for other callers.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_list;
    }

    @Override
    public void onClickItem(TopicBean bean) {
        Properties properties = new Properties();
        properties.setProperty("from", "列表页");
        AnalysisCenter.onEvent(getContext(), "magicHome_read", properties);
        TopicDetailActivity.launchTopic(getContext(), bean.id, bean.linkUrl, bean.type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, categoryId stays null and the presenter sends no category filter.
            categoryId = getArguments().getString("categoryId");
        }
    }

    @Override
    public void onDestroy() {
        presenter.cancelRequests();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * 点击即重试
     */
    @Override
    public void onFresh() {
        // Retries only when the list is empty, which is the only case where showError shows the
        // retry state.
        if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected PagePresenter createPresenter() {
        return new PagePresenter(this);
    }

    public void quickToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showData(ArrayList<TopicBean> topicBeans) {
        // Turning the spinner off first also lets the scroll listener request the next page again.
        refreshLayout.setRefreshing(false);
        if (topicBeans != null && topicBeans.size() > 0) {
            if (isReplacingData) {
                adapter.setData(topicBeans);
            } else {
                adapter.addData(topicBeans);
            }
            loadingView.hideAll();
        } else {
            // An empty page when items are already shown means there is nothing more to append;
            // the list stays and no-data is not shown.
            if (adapter.getList() != null && adapter.getList().size() > 0) {
                return;
            }
            loadingView.showNoData();
        }
        isReplacingData = false;
    }

    @Override
    public void showError(String msg, String code) {
        refreshLayout.setRefreshing(false);
        ((MagicHomeActivity) getActivity()).toast(msg, Toast.LENGTH_SHORT);
        // When items are already on screen, an error only triggers the toast and the list stays
        // visible.
        if (adapter.getList() != null && adapter.getList().size() > 0) {
            return;
        }
        // The empty-result code shows the no-data state; any other code shows the retry state,
        // which onFresh handles.
        if (ErrorCode.EMPTY_RESULT.getStringValue().equals(code)) {
            loadingView.showNoData();
        } else {
            loadingView.showFresh();
        }
        isReplacingData = false;
    }
}
