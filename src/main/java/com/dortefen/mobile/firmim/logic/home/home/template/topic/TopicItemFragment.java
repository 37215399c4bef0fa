/*
 * Shows one category's topics as a paged vertical list inside a pager page. The first page comes
 * from HomeDataCache when the page is cacheable, otherwise from a network request; later pages are
 * requested with the last item's id as endId once the list is scrolled to its end. Each response
 * is matched against a per-category request tag, drawn through renderTopics, and a non-empty first
 * page is written back to the cache. The flags isLoading, hasMore, isFirstPage and loadedFromCache
 * are shared by the scroll listener, the callback and reloadData to block duplicate requests and
 * to decide when cached data must be replaced.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.template.HomeDataCache;
import com.dortefen.mobile.firmim.logic.home.home.template.RefreshLayoutAction;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.category.PageListAdapter;
import com.dortefen.mobile.firmim.logic.topic.category.RecyclerViewNoBugLinearLayoutManager;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;
import com.dortefen.mobile.firmim.logic.topic.request.MagicHomeRequestCenter;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicItemFragment extends Fragment implements PageListAdapter.OnClickItemListener {

    /**
     * Prefix of the request tag; getRequestTag appends the category id or a hash code.
     */
    private static final String GET_TOPICS = "getTopics";

    private static final String TAG = TopicItemFragment.class.getSimpleName();

    private MagicHomeCategory category;
    /**
     * This page's index in the pager, read from the arguments; -1 when none was given.
     */
    private int position = -1;

    /**
     * Keeps the scroll listener from sending a second page request while one is running; both
     * callback paths clear it.
     */
    private boolean isLoading = false;
    /**
     * Turns false once a later page comes back empty, and from then on this fragment requests no
     * more pages.
     */
    private boolean hasMore = true;
    /**
     * True while the shown list came from the cache. reloadData then fetches fresh data, and each
     * new request clears the flag.
     */
    private boolean loadedFromCache = false;
    /**
     * Tells the callback whether a reply replaces the list or is appended to it. getTopics sets it
     * when no endId is passed, and it is cleared after each matching reply is drawn.
     */
    private boolean isFirstPage = true;

    private RecyclerView recyclerView;
    private PageListAdapter adapter;
    private LoadingView loadingView;
    private RefreshLayoutAction refreshLayout;

    private final IRequestUICallBack callback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String mTag, Object response, HashMap extra) {
            // Replies with other tags are not drawn, but the refresh layout and loading flag below
            // are still reset for them.
            if (getRequestTag().equals(mTag)) {
                ArrayList<TopicBean> topics = (ArrayList<TopicBean>) response;
                // Only a non-empty first page is cached, so an empty reply never overwrites a
                // cached list.
                if (isFirstPage && topics != null && topics.size() != 0) {
                    try {
                        if (isCacheable()) {
                            // The key includes the category id, so each category has its own
                            // cached list; loadFirstData reads the same key.
                            HomeDataCache.putCacheData("home-topic-list-" + category.id, topics);
                        }
                    } catch (Exception e) {
                        MisLog.d(TAG, e.getMessage());
                    }
                }
                renderTopics(isFirstPage, topics);
                isFirstPage = false;
            }
            if (refreshLayout != null) {
                // Load-more on the shared refresh layout is switched off; further pages come from
                // this list's own scroll listener.
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.finishLoadmore();
            }
            isLoading = false;
        }

        @Override
        public void onUIThreadFail(String mTag, String errorNo, String message, HashMap extra) {
            // The retry view appears only when no rows are shown, so a failed later page leaves
            // the loaded list on screen.
            if (getRequestTag().equals(mTag) && adapter.getItemCount() == 0) {
                loadingView.showFresh();
            }
            isLoading = false;
        }
    };
    /**
     * Built lazily by getRequestTag, so every request and callback compares against one tag.
     */
    private String requestTag = "";

    public TopicItemFragment() {
    }

    /**
     * Arguments go through a Bundle so that they survive fragment re-creation; onCreate reads them
     * back.
     */
    public static TopicItemFragment newInstance(MagicHomeCategory category, int position) {
        TopicItemFragment fragment = new TopicItemFragment();
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private String getRequestTag() {
        // The first non-empty tag is kept for the life of the fragment.
        if (!TextUtils.isEmpty(requestTag)) return requestTag;
        if (category != null) {
            // For example, a category id of "7" gives the tag "getTopics-7".
            requestTag = GET_TOPICS + "-" + category.id;
        } else if (getView() != null) {
            // Fallbacks build the tag from a hash code when no category is set.
            requestTag = GET_TOPICS + "-" + getView().hashCode();
        } else {
            requestTag = GET_TOPICS + "-" + this.hashCode();
        }
        return requestTag;
    }

    // Only the first pages (position 0 and 1) are cached.
    private boolean isCacheable() {
        // The category id must also be non-empty, because it forms the cache key.
        return position <= 1 && !TextUtils.isEmpty(category.id);
    }

    private void trackLoading(String categoryName, int size) {
        Properties properties = new Properties();
        properties.put("category", categoryName);
        properties.put("size", size);
        AnalysisCenter.onEvent(getContext(), "v4_home_topic_loading", properties);
    }

    /**
     * The isFirstPage parameter shadows the field; callers pass the field, or true for cached
     * data.
     */
    private void renderTopics(boolean isFirstPage, List<TopicBean> topics) {

        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // An empty first page shows the no-data state; an empty later page only ends paging and
        // keeps the list as it is.
        if (isFirstPage) {
            if (topics == null || topics.size() == 0) {
                loadingView.showNoData();
            } else {
                adapter.setData(topics);
            }
        } else {
            if (topics == null || topics.size() == 0) {
                hasMore = false;
            } else {
                adapter.addData(topics);
            }
        }
    }

    public void addRichRefreshLayout(RefreshLayoutAction refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * A null endId asks for the first page and marks the reply as a replacement; a null categoryId
     * sends no category parameter.
     */
    public void getTopics(@Nullable String categoryId, @Nullable String endId) {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("sortBy", "new");
        if (endId != null) {
            paramsArrayList.addString("endId", endId);
        } else {
            isFirstPage = true;
        }
        if (categoryId != null) {
            paramsArrayList.addString("categoryId", categoryId);
        }
        // No request is sent while the fragment has no view.
        if (getView() == null) {
            Log4Utils.e(TAG, "获取view失败");
            return;
        }
        // A network request is now under way, so reloadData no longer treats the list as cached.
        loadedFromCache = false;
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter().getTopics(getRequestTag(), TAG, paramsArrayList, null, callback);
    }

    /**
     * Called from onViewCreated once the views and adapter exist. Cached topics are shown at once
     * with no network call; otherwise the first page is fetched.
     */
    public void loadFirstData() {
        isLoading = true;
        List<TopicBean> topics = null;
        if (isCacheable()) {
            topics = HomeDataCache.getCacheData("home-topic-list-" + category.id, TopicBean.class);
        }
        if (topics != null && topics.size() > 0) {
            // Marks the list as cache-backed, so the next reloadData, for example from the page
            // adapter's instantiateItem, fetches fresh data.
            loadedFromCache = true;
            renderTopics(true, topics);
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.finishLoadmore();
            }
        } else {
            getTopics(category.id, null);
        }
    }

    /**
     * Called by the page adapter each time this page is instantiated; it redraws only when rows
     * already exist, and then hides the loading view.
     */
    public void notifyData() {
        if (adapter != null && adapter.getItemCount() > 0) {
            loadingView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDistance(MyEventBusEvent event) {

        // Other event types on the shared bus are ignored.
        if ("changeDistance".equals(event.type)) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClickItem(TopicBean topic) {

        Properties properties = new Properties();
        properties.setProperty("from", "列表页");
        AnalysisCenter.onEvent(getContext(), "magicHome_read", properties);

        TopicDetailActivity.launchTopic(getContext(), topic.id, topic.linkUrl, topic.type);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance, since the arguments are
        // read here without a check.
        category = getArguments().getParcelable("category");
        position = getArguments().getInt("position", -1);
        // Registration lasts from onCreate to onDestroy, which spans longer than the view's
        // lifetime.
        MyEventBus.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_magic, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyEventBus.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycleview);
        // The list stays hidden until renderTopics shows it; meanwhile the loading view covers the
        // page.
        recyclerView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PageListAdapter(getContext(), category.id);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        loadingView = view.findViewById(R.id.topic_pager_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        loadingView.setFreshListener(new LoadingView.OnFreshListener() {
            @Override
            public void onFresh() {
                // Retrying from the loading view asks again for the first page.
                getTopics(category.id, null);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because this fragment set a RecyclerViewNoBugLinearLayoutManager
                // above.
                RecyclerViewNoBugLinearLayoutManager layoutManager = (RecyclerViewNoBugLinearLayoutManager) TopicItemFragment.this.recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Load the next page once the last item becomes visible.
                if (hasMore && !isLoading && adapter.getLastItem() != null && lastVisibleItemPosition == adapter.getItemCount() - 1) {
                    isLoading = true;
                    // The last shown topic's id is passed as endId, so the request continues after
                    // the rows already loaded.
                    getTopics(category.id, adapter.getLastItem().id);
                    // One analytics event is logged for each page request, always with size 1.
                    trackLoading(category.name, 1);
                }
            }
        });

        // Must run last, because renderTopics uses the adapter, list and loading view set up
        // above.
        loadFirstData();
    }

    /**
     * Left empty, so the base class's handling of this call is skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void reloadData(MagicHomeCategory category, int position) {
        // Ignored before the view exists or for invalid input. It re-requests when the current
        // list came from cache, so fresh data replaces it, or when the page takes another category.
        if (adapter == null) return;
        if (category == null || position < 0) return;
        // Compared before the field is replaced. With the same category and a list loaded from the
        // network, the call only stores the new category and position.
        boolean categoryChanged = !TextUtils.equals(this.category.id, category.id);
        this.category = category;
        this.position = position;
        if (loadedFromCache || categoryChanged) {
            isLoading = true;
            getTopics(category.id, null);
        }
    }
}
