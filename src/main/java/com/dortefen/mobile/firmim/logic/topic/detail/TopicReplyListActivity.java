/*
 * Shows one root comment with its paged replies and lets the user reply to it or like it. The root
 * comment sits in a RecyclerView header, and the replies are the adapter rows. Swiping down loads
 * earlier replies, and scrolling to the bottom loads later ones. Each request goes through
 * ReplyPresenter, and the result comes back through one of the TopicReplyListContract.View
 * callbacks. The reply target ids, the hint prefix and the root comment fields are shared state:
 * loads and clicks set them, and submitReply and the like calls read them.
 */
package com.dortefen.mobile.firmim.logic.topic.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.permission.PermissionsHelper;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.firmim.ImageLoader;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.ReplyAdapter;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.ReplyAdapterContract;
import com.dortefen.mobile.firmim.logic.topic.detail.model.CommentLike;
import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyBean;
import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyExtraBean;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TopicReplyListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TopicReplyListContract.View,
        View.OnClickListener, ReplyAdapterContract.OnItemClickListener, TextWatcher, LoadingView.OnFreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;

    private ReplyAdapter adapter;
    private ReplyPresenter presenter;

    private View headerView;
    private FrameLayout headerPreDataLayout;
    private RoundImageView headerAvatar;
    private TextView headerName;
    private TextView headerTime;
    private TextView headerContent;
    private TextView prePageTipView;
    private TextView rootLikeView;
    private EditText commentEditText;
    private TextView releaseView;

    /**
     * Root identity comes first from the intent and is then replaced by whatever the server's
     * ReplyExtraBean reports in showData.
     */
    private String rootCommentId;
    private String rootBspId;
    private String commentId;
    /**
     * The comment the next reply is addressed to, with its bspId. It defaults to the root, is
     * moved to a row by setReplyTarget, and is reset to the root by a root click or a successful
     * reply.
     */
    private String replyTargetId;
    private String replyTargetBspId;
    /**
     * Hint text of the chosen reply row. submitReply puts it in front of the typed text, so it is
     * empty whenever the root is the target.
     */
    private String replyHintPrefix = "";
    private String rootContent;
    private String taiId;
    private String taiTitle;
    private String taiCover;

    private String rootHasPraised;
    private String rootRealName;
    private String intentRealName;
    private String replyType;


    /**
     * Values of loadState. LOADMORE is set while a next-page request started by scrolling is in
     * flight, and NONE once it ends or fails.
     */
    private final static int NONE = 0;
    private final static int LOADMORE = 1;

    private int loadState;
    /**
     * Set after the praised check, so onLike updates the reply and row whose like was last sent.
     */
    private ReplyBean.ContentBean pendingLikeReply;
    /**
     * Adapter position of pendingLikeReply, passed to notifyItemChanged when the like result
     * arrives.
     */
    private int pendingLikePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_reply_list);
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.comment_reply);
        }
        // commentId picks which reply the first load centres on. A later full reload passes an
        // empty string instead.
        rootCommentId = getIntent().getStringExtra("rootCommentId");
        commentId = getIntent().getStringExtra("commentId");
        taiTitle = getIntent().getStringExtra("taiTitle");
        taiId = getIntent().getStringExtra("taiId");
        intentRealName = getIntent().getStringExtra("realName");
        taiCover = getIntent().getStringExtra("taiCover");
        initView();
    }

    /**
     * Empty override: this screen requests no permissions through this hook.
     */
    @Override
    protected void checkPermissions(String[] needPermissions, PermissionsHelper.onAllNeedPermissionsGrantedListener listener) {

    }

    private void initView() {
        loadingView = findViewById(R.id.loading_topic_comments);
        loadingView.setFreshListener(this);
        loadingView.hideAll();

        refreshLayout = findViewById(R.id.refresh_topic_comments);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recycler_topic_comments);
        layoutManager = new LinearLayoutManager(this);
        adapter = new ReplyAdapter(this, new ArrayList<ReplyBean.ContentBean>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Triggers the next-page load when the last row is visible, the user is scrolling down (dy
        // > 0) and no refresh is running. The refresh check stops a second request while one is
        // pending.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition == (adapter.getItemCount() - 1)) {
                    if (dy > 0 && !refreshLayout.isRefreshing()) {
                        // getLastItem is null when there are no reply rows, so there is no id to
                        // page from.
                        if (adapter.getLastItem() != null) {
                            refreshLayout.setRefreshing(true);
                            loadState = LOADMORE;
                            presenter.loadAfterPage(rootCommentId, adapter.getLastItem().getId(), taiId);
                        }
                    }
                }
            }
        });
        initHeaderView();
        commentEditText = findViewById(R.id.edit_topic_detail_comment);
        commentEditText.addTextChangedListener(this);
        releaseView = findViewById(R.id.text_topic_detail_release);
        releaseView.setOnClickListener(this);
        presenter = new ReplyPresenter(this);
        // Posted so that the spinner is set after the layout has attached, then the first load
        // runs with the intent's commentId.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                presenter.loadData(rootCommentId, commentId, taiId);
            }
        });
    }

    /**
     * Fills the header from the root comment and then attaches it to the adapter. showNetError
     * checks that header to decide whether anything has been shown yet.
     */
    private void bindRootComment(String url, String name, String time, String content, String likeCount, String has, String preCount) {
        ImageLoader.topicCommentItem(getApplicationContext(), url, headerAvatar);
        headerName.setText(name);
        headerTime.setText(time);
        headerContent.setText(content);
        headerContent.setOnClickListener(this);
        rootLikeView.setText(likeCount);
        // Only "y" counts as already liked; any other value leaves the default like style.
        if ("y".equals(has)) {
            rootLikeView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            Drawable likeDrawable = ContextCompat.getDrawable(this, R.mipmap.dianzan);
            rootLikeView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
        }
        // preCount is the number of earlier replies not yet loaded. INVISIBLE, rather than GONE,
        // keeps the tip's space in the header.
        if (TextUtils.isEmpty(preCount) || preCount.equals("0")) {
            prePageTipView.setVisibility(View.INVISIBLE);
        } else {
            prePageTipView.setVisibility(View.VISIBLE);
            String tip = getString(R.string.topic_comment_reply_list_predata_tip, preCount);
            prePageTipView.setText(tip);
        }
        adapter.setHeaderView(headerView);

    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_topic_reply_recycler_headview, recyclerView, false);
        ConstraintLayout commentLayout = headerView.findViewById(R.id.root_comment);
        headerPreDataLayout = headerView.findViewById(R.id.comment_list_pre_data_tip_layout);
        headerAvatar = headerView.findViewById(R.id.image_root_comment_avatar);
        headerName = headerView.findViewById(R.id.text_root_comment_name);
        headerTime = headerView.findViewById(R.id.text_root_comment_time);
        headerContent = headerView.findViewById(R.id.text_root_comment_content);
        prePageTipView = headerView.findViewById(R.id.comment_list_pre_data_tip);
        rootLikeView = headerView.findViewById(R.id.text_root_comment_like);

        commentLayout.setOnClickListener(this);
        rootLikeView.setOnClickListener(this);
        headerAvatar.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        if (loadState == LOADMORE) {
            return;
        }
        if (adapter.getData() == null || adapter.getFirstItem() == null || prePageTipView.getVisibility() != View.VISIBLE) {
            presenter.loadData(rootCommentId, "", taiId);
        } else {
            presenter.loadPrePage(rootCommentId, adapter.getFirstItem().getId(), taiId);
        }
    }

    @Override
    public void onFresh() {
        presenter.loadData(rootCommentId, commentId, taiId);
    }

    @Override
    public void showData(ReplyBean replyBean) {
        refreshLayout.setRefreshing(false);
        ReplyExtraBean replyExtraBean = replyBean.getReplyExtraBean();
        if (replyExtraBean != null) {
            // Server data resets the reply target to the root and replaces taiId, so later
            // requests use the server's values rather than the intent's.
            replyTargetId = rootCommentId = replyExtraBean.getId();
            replyTargetBspId = rootBspId = replyExtraBean.getBspId();
            rootContent = replyExtraBean.getContent();
            rootHasPraised = replyExtraBean.getHasPraised();
            rootRealName = replyExtraBean.getRealName();
            taiId = String.valueOf(replyExtraBean.getTaiId());
            replyType = String.valueOf(replyExtraBean.getType());
            bindRootComment(replyExtraBean.getHeadPicture(), rootRealName,
                    replyExtraBean.getTimeSimple(), rootContent,
                    replyExtraBean.getPraiseNumSimple(), rootHasPraised, replyBean.getEndCount()
            );
            // Names the intent's person in the hint when given, otherwise the root author.
            String realName = TextUtils.isEmpty(intentRealName) ? rootRealName : intentRealName;
            String hintTxt = getString(R.string.hint_topic_comment_reply, realName);
            commentEditText.setHint(hintTxt);
        }
        // With no replies the keyboard opens straight away and the earlier-replies area is hidden.
        if (replyBean.getContent() == null || replyBean.getContent().size() == 0) {
            showSoftInputFromWindow(this, commentEditText);
            headerPreDataLayout.setVisibility(View.GONE);
        } else {
            headerPreDataLayout.setVisibility(View.VISIBLE);
        }
        loadingView.hideAll();
        adapter.setDatas(replyBean.getContent());
        // When the screen was opened for a named reply, the first loaded row becomes the reply
        // target.
        if (!TextUtils.isEmpty(intentRealName)) {
            setReplyTarget(adapter.getFirstItem());
        }
    }

    private void setReplyTarget(ReplyBean.ContentBean contentBean) {
        if (contentBean == null) {
            return;
        }
        // Sets both the hint and replyHintPrefix to the same text, so a posted reply starts with
        // that hint.
        showSoftInputFromWindow(this, commentEditText);
        String replyHitpTxt = getString(R.string.hint_topic_comment_reply, contentBean.getRealName());
        commentEditText.setHint(replyHitpTxt);
        replyTargetId = contentBean.getId();
        replyTargetBspId = contentBean.getBspId();
        replyHintPrefix = replyHitpTxt;
    }

    @Override
    public void showPrePageData(ReplyBean replyBean) {
        refreshLayout.setRefreshing(false);
        // Once earlier replies are prepended, the tip hides.
        prePageTipView.setVisibility(View.INVISIBLE);
        if (replyBean.getContent() != null) {
            adapter.addPreDatas(replyBean.getContent());
            loadingView.hideAll();
        }
    }

    @Override
    public void showAfterPageData(ReplyBean replyBean) {
        refreshLayout.setRefreshing(false);
        // Ends the load-more state started by the scroll listener, so onRefresh and the next
        // scroll work again.
        loadState = NONE;
        if (replyBean.getContent() != null) {
            adapter.addAfterDatas(replyBean.getContent());
            loadingView.hideAll();
        }
    }

    @Override
    public void showLastPageData(ReplyBean replyBean) {
        refreshLayout.setRefreshing(false);
        String endCount = replyBean.getEndCount();
        if (TextUtils.isEmpty(endCount) || endCount.equals("0")) {
            prePageTipView.setVisibility(View.INVISIBLE);
        } else {
            int count = Integer.valueOf(endCount);
            if (count > 9) {
                prePageTipView.setVisibility(View.VISIBLE);
                String prePageTxt = getString(R.string.topic_comment_reply_list_predata_tip, String.valueOf(count - 9));
                prePageTipView.setText(prePageTxt);
            }
        }

        if (replyBean.getReplyExtraBean() != null) {
            String replyHitpTxt = getString(R.string.hint_topic_comment_reply, replyBean.getReplyExtraBean().getRealName());
            commentEditText.setHint(replyHitpTxt);
        }

        headerPreDataLayout.setVisibility(View.VISIBLE);
        // The list is reversed before display, and the view jumps to the last row.
        Collections.reverse(replyBean.getContent());
        adapter.setDatas(replyBean.getContent());
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        loadingView.hideAll();
    }

    @Override
    public void showNetError(String error) {
        refreshLayout.setRefreshing(false);
        loadState = NONE;
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        // The full-screen retry view appears only if nothing has loaded yet, meaning no data or no
        // header. Otherwise the toast alone reports the error over the loaded content.
        if (adapter == null || adapter.getData() == null || adapter.getHeaderView() == null) {
            loadingView.showFresh();
        }
    }

    @Override
    public void showError(String errMsg) {
        refreshLayout.setRefreshing(false);
        // Replaces the content with the no-permission state and shows the server message there as
        // well as in the toast.
        loadingView.showNoPermission();
        loadingView.setNoPermissionTxt(errMsg);
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_topic_detail_release:
                submitReply();
                break;
            // Tapping the root comment or its text makes the root the reply target, clears the
            // draft and empties the prefix.
            case R.id.root_comment:
            case R.id.text_root_comment_content:
                String rootReplyHintPrefix = getString(R.string.hint_topic_comment_reply, rootRealName);
                showSoftInputFromWindow(this, commentEditText);
                commentEditText.setText("");
                replyTargetId = rootCommentId;
                replyTargetBspId = rootBspId;
                replyHintPrefix = "";
                commentEditText.setHint(rootReplyHintPrefix);
                break;
            case R.id.text_root_comment_like:
                // An already liked root comment is not liked again. Otherwise an analytics event
                // is logged and the like is sent.
                if ("y".equals(rootHasPraised)) {
                    return;
                }
                AnalysisCenter.onEvent(this, "magicHome_praise");
                presenter.likeRootComment(UserHelper.getInstance().getCurrentUser().id, rootContent, rootCommentId, rootBspId, rootCommentId, taiId, taiTitle, taiCover, replyType);
                break;
            case R.id.image_root_comment_avatar:
                ContactInfoManger.getInstance().checkContactInfo(this, rootBspId);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, ReplyBean.ContentBean bean) {
        switch (view.getId()) {
            case R.id.text_item_topic_comment_like:
                // A row already liked by this user is ignored. Otherwise the row and position are
                // stored for onLike before the request goes out.
                if ("y".equals(bean.getHasPraised())) {
                    return;
                }
                pendingLikeReply = bean;
                pendingLikePosition = position;
                presenter.likeReply(bean.getId(), UserHelper.getInstance().getCurrentUser().id, bean.getBspId(), rootContent, rootCommentId, taiTitle, taiCover, replyType, taiId);
                break;
            case R.id.text_item_topic_comment_layout:
            case R.id.text_item_topic_comment_content:
                setReplyTarget(bean);
                break;
            case R.id.image_item_topic_comment_avatar:
                ContactInfoManger.getInstance().checkContactInfo(this, bean.getBspId());
                break;
        }
    }

    @Override
    public void replySuccess(HashMap responseMap) {
        Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
        commentEditText.setText("");
        replyTargetId = rootCommentId;
        replyTargetBspId = rootBspId;
        commentEditText.setHint(R.string.hint_topic_comment);
        replyHintPrefix = "";

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        presenter.loadLastPage(rootCommentId, (String) responseMap.get("id"), taiId);
    }

    @Override
    public void replyFail(String error) {
        refreshLayout.setRefreshing(false);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * The comment being viewed is gone. It clears intentRealName so the reload does not target a
     * row, then reloads from the start with no commentId.
     */
    @Override
    public void commentDeleted(String errMsg) {
        intentRealName = "";
        refreshLayout.setRefreshing(false);
        presenter.loadData(rootCommentId, "", taiId);
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLike(CommentLike bean) {
        // Picks between the server's count text and a local increment. ">" binds tighter than "^".
        // Server "5" over local 4 is true XOR false, so it shows "5". Server "4" over local 4
        // gives false, so it shows 5. Server "1.2万" parses as 0, giving false XOR true, so the
        // server text is shown.
        int originCount = pendingLikeReply.getPraiseNum();
        int serverCount = bean.praiseNum.endsWith("万") ? 0 : Integer.valueOf(bean.praiseNum);

        if (serverCount > originCount ^ bean.praiseNum.endsWith("万")) {
            pendingLikeReply.setPraiseNumSimple(bean.praiseNum);
        } else {
            int newCount = originCount + 1;
            pendingLikeReply.setPraiseNumSimple(String.valueOf(newCount));
        }
        pendingLikeReply.setHasPraised("y");
        adapter.notifyItemChanged(pendingLikePosition);
    }

    @Override
    public void onLikeRootComment(CommentLike bean) {
        int serverCount = bean.praiseNum.endsWith("万") ? 0 : Integer.valueOf(bean.praiseNum);
        // The current count is read back from the header text, with "万" texts treated as 0, and
        // then compared with the server value in the same way as in onLike.
        int oldCount = rootLikeView.getText().toString().endsWith("万") ? 0 : Integer.valueOf(rootLikeView.getText().toString());

        if (serverCount > oldCount ^ bean.praiseNum.endsWith("万")) {
            rootLikeView.setText(bean.praiseNum);
        } else {
            int count = Integer.valueOf(rootLikeView.getText().toString());
            rootLikeView.setText(String.valueOf(count + 1));
        }

        rootHasPraised = "y";
        // The liked style is applied unless the server reports "0", but rootHasPraised is set to
        // "y" either way.
        if (!TextUtils.equals(bean.praiseNum, "0")) {
            rootLikeView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            Drawable likeDrawable = ContextCompat.getDrawable(this, R.mipmap.dianzan);
            rootLikeView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
        }
    }

    /**
     * Returns 1 for blank or whitespace-only text, -1 for more than 200 characters (counted before
     * trimming), and 0 when the text can be sent.
     */
    private int validateCommentInput() {
        String commentStr = commentEditText.getText().toString();
        if (TextUtils.isEmpty(commentStr.trim())) {
            return 1;
        }
        if (commentStr.length() > 200) {
            return -1;
        }
        return 0;
    }

    private void submitReply() {
        if (validateCommentInput() > 0) {
            Toast.makeText(this, "不能输入空白评论", Toast.LENGTH_SHORT).show();
            return;
        }
        if (validateCommentInput() < 0) {
            Toast.makeText(this, "评论不可超过200字哦", Toast.LENGTH_SHORT).show();
            return;
        }
        AnalysisCenter.onEvent(this, "magicHome_comment");
        // The posted content is replyHintPrefix followed by the typed text, sent to the current
        // reply target together with the root's ids.
        presenter.reply(rootCommentId, replyTargetId, taiId, UserHelper.getInstance().getCurrentUser().id,
                replyHintPrefix + commentEditText.getText().toString(), rootBspId, replyTargetBspId, rootContent, taiTitle, taiCover, replyType);
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Gives the field focus and then calls toggleSoftInput, which flips the keyboard's visibility.
     * A call while the keyboard is already up can therefore hide it.
     */
    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInputFromInputMethod(commentEditText.getWindowToken(), 0);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The send button uses one colour for an empty field and another once there is text.
        // Nothing is blocked here; submitReply does the checks.
        releaseView.setTextColor(Color.parseColor(s.length() == 0 ? "#999999" : "#F74C31"));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
