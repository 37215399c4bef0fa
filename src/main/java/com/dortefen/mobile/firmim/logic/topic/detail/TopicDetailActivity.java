/*
 * Shows one topic as a header view that loads a web page, followed by a scrollable list of
 * comments, and lets the user sort, page, like and post comments. Every network call goes through
 * TopicPresenter, which reports back through showData, showError, showNetError, commentSuccess and
 * onLike. The flags reloadAll, sortSwitched and commentPosted are set just before a request.
 * showData reads them to decide whether to rebuild the header, replace the comment list or append
 * a page. resetFlags clears them after every response, so a request made with no flag set, such as
 * a load-more, appends.
 */
package com.dortefen.mobile.firmim.logic.topic.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortefen.mismobile.R;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.permission.PermissionsHelper;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.TopicDetailAdapter;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.TopicDetailAdapterContract;
import com.dortefen.mobile.firmim.logic.topic.detail.itemdecoration.TopicItemDecoration;
import com.dortefen.mobile.firmim.logic.topic.detail.model.CommentLike;
import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.utils.MagicHomeUtils;
import com.dortefen.mobile.firmim.logic.topic.view.BottomEditView;
import com.dortefen.mobile.firmim.logic.topic.view.TopicDetailHeadView;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.weblib.webview.core.MisJsBridgeProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Description: 话题详情
 */
@Route(path = "mis://mis.58.com/topic/detail")
public class TopicDetailActivity
        extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        TopicDetailAdapterContract.OnItemClickListener,
        TopicDetailContract.View,
        View.OnClickListener,
        TextWatcher, LoadingView.OnFreshListener, WebViewInterface {

    /**
     * Sent to the server as the sortBy value: newest-first and most-liked-first respectively.
     */
    public static final String SORT_NEW = "new";
    public static final String SORT_HOT = "hot";
    /**
     * Sent as the read-count flag only on the first load and on the retry from the loading view,
     * not on pull-to-refresh or sort changes.
     */
    public static final String INCREASE_READ_FLAG = "1";

    /**
     * Shown when MagicHomeUtils.checkComment returns a positive value; a negative value shows the
     * too-long tip instead.
     */
    public static final String COMMENT_EMPTY_TIP = "不能输入空白评论";
    public static final String COMMENT_TOO_LONG_TIP = "评论不可超过200字哦";

    private TopicPresenter presenter;
    private TopicDetailAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Stays hidden until a response reports that sharing is allowed.
     */
    MenuItem shareMenuItem;
    /**
     * The current sort order. The sort tabs flip it before their request is sent, and the error
     * callbacks flip it back.
     */
    private boolean sortByNew = true;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private TopicDetailHeadView headView;
    private String topicId;
    private String topicCover;
    private String topicTitle;
    private String topicSummary;
    private BottomEditView bottomEditView;
    private View contentView;
    private MisJsBridgeProcessor jsBridgeProcessor;
    private String categoryId;
    private LoadingView loadingView;
    private String topicUrl;
    /**
     * 某些操作之后，需要重新加载全部数据
     */
    private boolean reloadAll = true;
    /**
     * Set by the sort tabs so the error callbacks know to undo the change to sortByNew.
     */
    private boolean sortSwitched = false;
    /**
     * Alternates the comment-count button between jumping to the first comment row and jumping
     * back to the header.
     */
    private boolean commentScrollToggle = true;

    /**
     * The comment whose like button was tapped last, with its adapter position; onLike updates
     * this row when the server confirms.
     */
    private TopicBean.CommentsBean selectedComment;
    private int clickedPosition;
    private int topicType;
    /**
     * Set after a comment is posted so the next showData replaces the list instead of appending to
     * it.
     */
    private boolean commentPosted = false;

    /**
     * Reads the launch extras, wires the views to this activity, and starts the first load.
     * topicUrl must be read before initHeadView, which loads it straight away.
     */
    private void initViews() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra("topicId");
        topicType = intent.getIntExtra("type", 0);
        if (intent.hasExtra("topicUrl")) {
            topicUrl = intent.getStringExtra("topicUrl");

        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ActivityUtils.initToolbarBack(this, toolbar);
        loadingView = (LoadingView) findViewById(com.dortefen.mobile.firmim.R.id.topic_detail_loadingview);

        bottomEditView = (BottomEditView) findViewById(com.dortefen.mobile.firmim.R.id.layout_topic_comments);

        loadingView.setFreshListener(this);
        bottomEditView.getCommentCount().setOnClickListener(this);
        bottomEditView.getCommentEdit().addTextChangedListener(this);
        bottomEditView.getReleaseTxt().setOnClickListener(this);
        ArrayList<TopicBean.CommentsBean> datas = new ArrayList<>();
        adapter = new TopicDetailAdapter(this, datas);
        adapter.setOnItemClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(com.dortefen.mobile.firmim.R.id.refresh_home_topic);
        refreshLayout.setColorSchemeResources(com.dortefen.mobile.firmim.R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(com.dortefen.mobile.firmim.R.id.recycler_magic_home_topic);
        contentView = findViewById(com.dortefen.mobile.firmim.R.id.layout_topic_content);
        layoutManager = new LinearLayoutManager(this);
        refreshLayout.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        initHeadView(recyclerView);
        recyclerView.addItemDecoration(new TopicItemDecoration(this, com.dortefen.mobile.firmim.R.drawable.topic_head_divider));
        // Infinite scroll: a new page is requested when the last adapter row is visible and the
        // user is scrolling down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy <= 0 covers upward scrolls and the zero-offset callbacks made on layout, so
                // neither of them triggers paging.
                if (layoutManager.findLastVisibleItemPosition() != adapter.getItemCount() - 1
                        || dy <= 0) {
                    return;
                }
                boolean isRefreshing = refreshLayout.isRefreshing();
                TopicBean.CommentsBean lastItem = adapter.getLastItem();
                // A refresh in progress doubles as a busy flag, and an empty list has no cursor to
                // page from.
                if (isRefreshing || null == lastItem) {
                    return;
                }
                // Set before the request so that further scroll events are ignored until showData
                // or an error clears it.
                refreshLayout.setRefreshing(true);
                List<TopicBean.CommentsBean> datas = adapter.getDatas();
                List<String> ids = new ArrayList<>();

                // 排除与最后一条排序值相同的评论，避免分页重复
                if (sortByNew) {
                    for (TopicBean.CommentsBean data : datas) {
                        if (TextUtils.equals(data.getTime(), lastItem.getTime())) {
                            ids.add(data.getId());

                        }
                    }
                } else {
                    for (TopicBean.CommentsBean data : datas) {
                        if (TextUtils.equals(data.getPraiseNum(), lastItem.getPraiseNum())) {
                            ids.add(data.getId());
                        }
                    }
                }
                // The ids are sent as a JSON array string, while the last item's like count and
                // time act as the paging cursor.
                String toJson = GSonHelper.getGSon().toJson(ids);
                String sort = sortByNew ? SORT_NEW : SORT_HOT;
                presenter.loadMore(topicId, sort, toJson, lastItem.getPraiseNum(),
                        lastItem.getTime());
            }
        });

        presenter = new TopicPresenter(this);
        // The first load asks for newest-first, which matches the initial value of sortByNew, and
        // also sends the read-count flag.
        presenter.loadData(topicId, SORT_NEW, INCREASE_READ_FLAG);
        // Posted so the spinner is turned on after the layout has been measured.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * The server receives the trimmed text, but the length and blank checks run on the text
     * exactly as typed.
     */
    private void releaseComment(String content) {
        int tip = MagicHomeUtils.checkComment(content);
        if (tip != 0) {
            Toast.makeText(this, tip > 0 ? COMMENT_EMPTY_TIP : COMMENT_TOO_LONG_TIP,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.releaseComment(topicId, topicType, content.trim());
    }

    /**
     * Must run after initViews, because the bridge attaches to the WebView of the header created
     * in initHeadView.
     */
    private void initData() {
        jsBridgeProcessor = new MisJsBridgeProcessor();
        jsBridgeProcessor.onCreate(headView.getWebView());

    }

    /**
     * Left empty because initViews constructs the presenter directly.
     */
    @Override
    public void setPresenter(TopicDetailContract.Presenter presenter) {

    }

    /**
     * Called after every response, success or failure, so later responses without a flag append
     * rows instead of rebuilding.
     */
    private void resetFlags() {
        reloadAll = false;
        sortSwitched = false;
        commentPosted = false;
    }

    @Override
    protected void checkPermissions(String[] permissions,
            PermissionsHelper.onAllNeedPermissionsGrantedListener listener) {

    }

    /**
     * Sort-tab listeners are attached only when the header provides those views. The adapter shows
     * the header as row 0, ahead of the comments.
     */
    private void initHeadView(RecyclerView recyclerView) {
        headView = new TopicDetailHeadView(this, topicType, this);

        if (null != headView.getNewTextView()) {
            headView.getNewTextView().setOnClickListener(this);
        }
        if (null != headView.getHotTextView()) {
            headView.getHotTextView().setOnClickListener(this);
        }
        adapter.setHeaderView(headView);

        // A URL passed at launch starts loading now, before any topic data arrives. showData is
        // then told not to load the page itself.
        if (!TextUtils.isEmpty(topicUrl)) {
            headView.loadUrl(topicUrl);
        }
    }

    /**
     * The extra keys here must match those read in initViews.
     */
    public static void launchTopic(Context context, String id, String topicUrl, int type) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", id);
        intent.putExtra("type", type);
        intent.putExtra("topicUrl", topicUrl);
        context.startActivity(intent);
    }

    @Override
    public void commentSuccess() {
        Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
        bottomEditView.getCommentEdit().setText("");
        // Without this flag, showData would append the reloaded first page to the existing list,
        // because reloadAll is false by then.
        commentPosted = true;
        String sortBy = sortByNew ? SORT_NEW : SORT_HOT;
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(bottomEditView.getCommentEdit().getWindowToken(), 0);
        // Jumps to row 1, the first comment after the header, or to row 0 when there is no header.
        recyclerView.scrollToPosition(adapter.getHeaderView() != null ? 1 : 0);
        // Reloads with the current sort and no read-count flag, so the new comment shows up in a
        // fresh list.
        presenter.loadData(topicId, sortBy);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dortefen.mobile.firmim.R.id.text_head_topic_detail_hot:
                // Tapping the sort that is already active does nothing, so it never sends a
                // duplicate request.
                if (!sortByNew) {
                    return;
                }
                sortByNew = false;
                reloadAll = true;
                sortSwitched = true;
                presenter.loadData(topicId, SORT_HOT);
                break;
            case com.dortefen.mobile.firmim.R.id.text_head_topic_detail_new:
                if (sortByNew) {
                    return;
                }
                sortByNew = true;
                reloadAll = true;
                sortSwitched = true;
                presenter.loadData(topicId, SORT_NEW);
                break;
            case com.dortefen.mobile.firmim.R.id.text_topic_detail_comment:
                // The jump toggle is skipped when topicType is 1.
                if (topicType != 1) {
                    layoutManager.scrollToPositionWithOffset(commentScrollToggle ? 1 : 0, 0);
                    commentScrollToggle = !commentScrollToggle;
                }
                break;
            case com.dortefen.mobile.firmim.R.id.text_topic_detail_release:
                AnalysisCenter.onEvent(this, "magicHome_comment");
                releaseComment(bottomEditView.getEditText());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the style is applied before the base activity sets up
        // its window.
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(com.dortefen.mobile.firmim.R.layout.activity_topic_detail);

        initViews();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.dortefen.mobile.firmim.R.menu.menu_magic_home_topic, menu);
        shareMenuItem = menu.findItem(com.dortefen.mobile.firmim.R.id.menu_magic_home_topic_share);
        shareMenuItem.setVisible(false);
        return true;
    }

    /**
     * Pending requests under the presenter's tag are cancelled before the presenter is detached.
     * The header WebView is stopped and destroyed, and then the JS bridge is released.
     */
    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
        if (null != headView && null != headView.getWebView()) {
            headView.getWebView().stopLoading();
            headView.getWebView().destroy();
        }
        jsBridgeProcessor.onDestroy();
        super.onDestroy();
    }

    /**
     * Retry from the loading view's error state; it repeats the first load, including the
     * read-count flag.
     */
    @Override
    public void onFresh() {
        reloadAll = true;
        presenter.loadData(topicId, SORT_NEW, INCREASE_READ_FLAG);
    }

    /**
     * The id argument is the adapter position, which the like branch stores for the row refresh.
     */
    @Override
    public void onItemClick(View view, int id, TopicBean.CommentsBean data) {
        switch (view.getId()) {
            case com.dortefen.mobile.firmim.R.id.text_item_topic_comment_layout:
            // The layout and content cases fall through on purpose, so all three views open the
            // reply list for this comment.
            case com.dortefen.mobile.firmim.R.id.text_item_topic_comment_content:
                //跳转到回复页面
            case com.dortefen.mobile.firmim.R.id.text_item_topic_comment_reply:
                Intent intent = new Intent(this, TopicReplyListActivity.class);
                intent.putExtra("rootCommentId", data.getId());
                intent.putExtra("taiId", topicId);
                intent.putExtra("taiTitle", topicTitle);
                intent.putExtra("taiCover", topicCover);
                intent.putExtra("taiType", String.valueOf(topicType));
                startActivity(intent);
                break;
            case com.dortefen.mobile.firmim.R.id.image_item_topic_comment_avatar:
                ContactInfoManger.getInstance().checkContactInfo(this, data.getBspId());
                break;
            case com.dortefen.mobile.firmim.R.id.text_item_topic_comment_like:
                AnalysisCenter.onEvent(this, "magicHome_praise");
                // The comment and position are recorded before the already-liked check. A comment
                // marked "y" sends no request.
                selectedComment = data;
                clickedPosition = id;
                if ("y".equals(data.getHasPraised())) {
                    return;
                }
                presenter.likeComment(UserHelper.getInstance().getCurrentUser().id,
                        data.getContent(), data.getId(),
                        data.getBspId(), data.getId(), topicId, topicTitle, topicCover,
                        String.valueOf(topicType));
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.dortefen.mobile.firmim.R.id.menu_magic_home_topic_share) {
            Properties properties = new Properties();
            properties.setProperty("categoryId", categoryId);
            properties.setProperty("articleId", topicId);
            properties.setProperty("articleTitle", topicTitle);
            AnalysisCenter.onEvent(this, "magicHome_share", properties);
            MagicHomeUtils.showShare(topicId, topicType, topicUrl, topicTitle, topicSummary,
                    topicCover, categoryId, this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageError() {
        headView.onPageError();
    }

    /**
     * The spinner stops when the header page finishes. A list still INVISIBLE at this point is
     * revealed on the next frame.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        refreshLayout.setRefreshing(false);
        headView.onPageFinished();
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Pull-to-refresh keeps the current sort and rebuilds everything, but does not send the
     * read-count flag.
     */
    @Override
    public void onRefresh() {
        reloadAll = true;
        String sortType = sortByNew ? SORT_NEW : SORT_HOT;
        presenter.loadData(topicId, sortType);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * needShowHeader is true when there are no comments, whether the list is null or empty.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean needShowHeader;
        needShowHeader = adapter.getDatas() == null || adapter.getDatas().size() <= 0;
        bottomEditView.onTextChanged(charSequence, needShowHeader);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The layout is chosen from the flags. reloadAll rebuilds the header and replaces the
     * comments; commentPosted replaces only the comments; with neither flag set, a page of
     * comments is appended.
     */
    @Override
    public void showData(TopicBean data) {

        if (null != refreshLayout && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // The height is stored in a static field and measured only once, as the content height
        // minus the comment bar.
        if (MagicHomeUtils.webViewHeight == 0) {
            MagicHomeUtils.webViewHeight = contentView.getHeight() - bottomEditView.getHeight();
        }
        // A null response, including one the presenter could not cast, switches the screen to its
        // no-data state.
        if (data == null) {
            loadingView.showNoData();
            bottomEditView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            shareMenuItem.setVisible(false);
            return;
        }
        //允许分享才显示分享按钮
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(data.getAllowShared() == 1);
        }
        loadingView.hideAll();
        bottomEditView.setVisibility(View.VISIBLE);

        toolbar.setTitle(data.getTitle());
        // These values are kept for the share action and for the extras passed to the reply list.
        topicCover = data.getCover();
        topicTitle = data.getTitle();
        topicSummary = data.getSummary();
        categoryId = data.getCategoryId();
        if (reloadAll) {

            // The last argument tells the header whether it still has to load its own page, which
            // it does only when no URL came at launch.
            headView.onShowData(data, sortByNew, TextUtils.isEmpty(topicUrl));
            // When topicType is 1 the list is shown at once; otherwise it waits for
            // onPageFinished.
            if (topicType == 1) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            // Replaces any launch URL, so sharing uses the link returned by the server.
            topicUrl = data.getLinkUrl();

            // Comments replace the list only when the bottom bar's onShowData returns true.
            if (bottomEditView.onShowData(data)) {
                adapter.setDatas(data.getComments());
            }

        } else {
            if (commentPosted) {
                if (bottomEditView.onShowData(data)) {
                    adapter.setDatas(data.getComments());
                }
            } else {
                this.recyclerView.setVisibility(View.VISIBLE);

                // An empty page leaves the list unchanged, so the scroll listener stops when it
                // next finds the same last item.
                if (null != data.getComments() && data.getComments().size() > 0) {
                    adapter.addDatas(data.getComments());
                }
            }

        }

        resetFlags();
    }

    /**
     * Business errors undo a sort change that was just made, so sortByNew again matches the list
     * on screen.
     */
    @Override
    public void showError(String tip) {
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(false);
        }
        if (sortSwitched) {
            sortByNew = !sortByNew;
        }
        resetFlags();
        refreshLayout.setRefreshing(false);
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNetError(String errorCode, String errorMsg) {
        if (sortSwitched) {
            sortByNew = !sortByNew;
        }
        resetFlags();
        refreshLayout.setRefreshing(false);
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        // The list is still INVISIBLE only if no content has been shown yet, so the whole page is
        // replaced by an error state.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            bottomEditView.setVisibility(View.GONE);
            // Connection failures offer a retry, which reaches onFresh; a 403 shows the no-data
            // state.
            if ("IOException".equals(errorCode) || "UnknownHostException".equals(errorCode)) {
                loadingView.showFresh();
            } else if ("403".equals(errorCode)) {
                loadingView.showNoData();
            }

        }
    }

    /**
     * Counts given in 万 units come from the server as display strings and are used as they are.
     * Otherwise the local count goes up by one, so "12" becomes "13".
     */
    @Override
    public void onLike(CommentLike data) {
        if (data.praiseNum.endsWith("万")) {
            selectedComment.setPraiseNumSimple(data.praiseNum);
        } else {
            selectedComment.setPraiseNumSimple(
                    String.valueOf(Integer.valueOf(selectedComment.getPraiseNum()) + 1));
        }
        selectedComment.setHasPraised("y");
        adapter.notifyItemChanged(clickedPosition);
    }
}
