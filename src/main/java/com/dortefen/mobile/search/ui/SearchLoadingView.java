/*
 * Overlay FrameLayout that shows one search state at a time: a progress wheel, or a message for
 * network 404, timeout, no data, no permission, no conversation or a refresh prompt. Only the
 * progress views are inflated at construction. Each message is inflated from its ViewStub the
 * first time its show method runs, so its TextView stays null until then. Every show method calls
 * hideAll, makes the container visible, reveals its own widget and records a LoadingStatus for
 * getViewStatus. Taps retry only while the refresh, timeout or 404 message is visible: the view
 * switches to loading and then notifies the OnFreshListener.
 */
package com.dortefen.mobile.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.dortefen.mobile.loadingview.LoadingStatus;
import com.dortefen.mobile.search.R;

public class SearchLoadingView extends FrameLayout implements View.OnClickListener {

    /**
     * Called by onClick after the view has already switched to loading, when the user taps a
     * visible refresh, timeout or 404 message.
     */
    public interface OnFreshListener {
        void onFresh();
    }

    private LinearLayout progressLayout;
    private ProgressWheel progressWheel;
    /**
     * Each stub field stays null until its show method inflates it. A non-null stub marks that its
     * layout and TextView already exist, which matters because a ViewStub can be inflated only
     * once.
     */
    private ViewStub net404Stub;
    private ViewStub timeOutStub;
    private ViewStub noDataStub;
    private ViewStub noPermissionStub;
    private ViewStub noConversationStub;
    private ViewStub freshStub;
    /**
     * Each text stays null until its stub is inflated, which is why hideAll and every setter check
     * for null. Text set before the matching show call has no effect.
     */
    private TextView net404Text;
    private TextView timeOutText;
    private TextView noDataText;
    private TextView noPermissionText;
    private TextView noConversationText;
    private TextView freshText;

    private OnFreshListener freshListener;

    /**
     * Starts as GONE; hideAll resets it and each show method overwrites it.
     */
    private LoadingStatus status = LoadingStatus.GONE;

    public SearchLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public SearchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // =============================================================================================
    // §                                    初始化
    // =============================================================================================
    private void initView(Context context) {
        // Attaches the layout to this view as its parent. The progress views are looked up here,
        // so showLoading can use them without the lazy stub step.
        LayoutInflater.from(context).inflate(R.layout.view_loadingview_loading_search, this);

        progressWheel = findViewById(R.id.view_progress_wheel);
        progressLayout = findViewById(R.id.ll_progress_wheel);
    }

    /**
     * Only the refresh, timeout and 404 messages count as retryable. The no-data, no-permission
     * and no-conversation messages are not checked, so taps on them are ignored by onClick.
     */
    private boolean isErrorTextVisible() {
        if (freshText != null && freshText.getVisibility() == View.VISIBLE) {
            return true;
        } else if (timeOutText != null && timeOutText.getVisibility() == View.VISIBLE) {
            return true;
        } else if (net404Text != null && net404Text.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    // =============================================================================================
    // §                                  外部获取状态
    // =============================================================================================
    public LoadingStatus getViewStatus() {
        return status;
    }

    // =============================================================================================
    // §                                    隐藏所有状态
    // =============================================================================================

    public void hideAll() {
        // Hides every widget that already exists, then the container itself, and resets status.
        // Each show method relies on this so that only one state is ever visible.
        if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        if (progressWheel != null && progressWheel.getVisibility() == View.VISIBLE) {
            progressWheel.setVisibility(View.GONE);
        }
        if (noDataText != null && noDataText.getVisibility() == View.VISIBLE) {
            noDataText.setVisibility(View.GONE);
        }
        if (freshText != null && freshText.getVisibility() == View.VISIBLE) {
            freshText.setVisibility(View.GONE);
        }
        if (noPermissionText != null && noPermissionText.getVisibility() == View.VISIBLE) {
            noPermissionText.setVisibility(View.GONE);
        }
        if (noConversationText != null && noConversationText.getVisibility() == View.VISIBLE) {
            noConversationText.setVisibility(View.GONE);
        }
        if (net404Text != null && net404Text.getVisibility() == View.VISIBLE) {
            net404Text.setVisibility(View.GONE);
        }
        if (timeOutText != null && timeOutText.getVisibility() == View.VISIBLE) {
            timeOutText.setVisibility(View.GONE);
        }
        // Because the container is hidden too, every show method has to make it visible again
        // right after calling hideAll.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        status = LoadingStatus.GONE;
    }

    // =============================================================================================
    // §                                   Public Method
    // =============================================================================================
    @Override
    public void onClick(View v) {
        // The click listener is on the whole view, not the message, so taps during loading or on a
        // non-retryable message reach this method and do nothing.
        if (!isErrorTextVisible()) {
            return;
        }
        // showLoading runs before onFresh, so the listener starts from the LOADING status and can
        // replace it with a result or error state.
        showLoading();
        if (freshListener != null) {
            freshListener.onFresh();
        }
    }

    // =============================================================================================
    // §                                    设置监听
    // =============================================================================================
    public void setFreshListener(OnFreshListener freshListener) {
        this.freshListener = freshListener;
    }

    // =============================================================================================
    // §                                  设置页面文字
    // =============================================================================================
    public void setFreshTxt(@NonNull String text) {
        // All text setters act only after the matching show method has inflated the text; earlier
        // calls are dropped.
        if (freshText != null) freshText.setText(text);
    }

    public void setFreshTxt(@StringRes int resId) {
        if (freshText != null) freshText.setText(resId);
    }

    public void setNoConversationTxt(@NonNull String text) {
        if (noConversationText != null) noConversationText.setText(text);
    }

    public void setNoConversationTxt(@StringRes int resId) {
        if (noConversationText != null) noConversationText.setText(resId);
    }

    public void setNoDataTxt(@NonNull String txt) {
        if (noDataText != null) noDataText.setText(txt);
    }

    public void setNoDataTxt(@StringRes int resId) {
        if (noDataText != null) noDataText.setText(resId);
    }

    public void setnet404Txt(@NonNull String text) {
        if (net404Text != null) net404Text.setText(text);
    }

    public void setnet404Txt(@StringRes int resId) {
        if (net404Text != null) net404Text.setText(resId);
    }

    public void setNoPermissionTxt(@NonNull String text) {
        if (noPermissionText != null) noPermissionText.setText(text);
    }

    public void setNoPermissionTxt(@StringRes int resId) {
        if (noPermissionText != null) noPermissionText.setText(resId);
    }

    public void setnetTimeOutTxt(@NonNull String text) {
        if (timeOutText != null) timeOutText.setText(text);
    }

    public void setnetTimeOutTxt(@StringRes int resId) {
        if (timeOutText != null) timeOutText.setText(resId);
    }

    /**
     * 设置加载进度ProgressWheel的颜色
     */
    public void setProgressColor(@ColorInt int progressColor) {
        // Affects only the wheel's bar color and takes effect the next time showLoading displays
        // it.
        if (progressWheel != null) {
            progressWheel.setBarColor(progressColor);
        }
    }

    // =============================================================================================
    // §                                    显示
    // =============================================================================================

    public void show404() {
        hideAll();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // On the first call the stub is found and inflated, its TextView is looked up and the
        // retry click listener is registered. Later calls reuse the inflated text.
        if (net404Stub == null) {
            net404Stub = findViewById(R.id.view_sub_404);
            net404Stub.inflate();
            net404Text = findViewById(R.id.text_net_404);
            setOnClickListener(this);
        }
        net404Text.setVisibility(View.VISIBLE);
        status = LoadingStatus.NET_404;
    }

    public void showFresh() {
        hideAll();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // Same lazy setup as show404. This state also registers the click listener, so tapping the
        // refresh prompt triggers onFresh.
        if (freshStub == null) {
            freshStub = findViewById(R.id.fresh_view_sub);
            freshStub.inflate();
            freshText = findViewById(R.id.txt_fresh_description);
            setOnClickListener(this);
        }
        freshText.setVisibility(View.VISIBLE);
        status = LoadingStatus.FRESH;
    }

    public void showLoading() {
        hideAll();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // No stub is involved here, because the progress views were found in initView.
        progressLayout.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.VISIBLE);
        status = LoadingStatus.LOADING;
    }

    public void showNoConversation() {
        hideAll();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // No click listener is registered for this state, and isErrorTextVisible ignores this
        // text, so a tap never retries from here.
        if (noConversationStub == null) {
            noConversationStub = findViewById(R.id.no_conversation_view_sub);
            noConversationStub.inflate();
            noConversationText = findViewById(R.id.view_no_conversation);
        }
        noConversationText.setVisibility(View.VISIBLE);
        status = LoadingStatus.NO_CONVERSATION;
    }

    public void showNoData() {
        hideAll();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // Inflated lazily like the other messages. A tap while it is shown does not retry.
        if (noDataStub == null) {
            noDataStub = findViewById(R.id.no_data_view_sub);
            noDataStub.inflate();
            noDataText = findViewById(R.id.view_no_data);
        }
        noDataText.setVisibility(View.VISIBLE);
        status = LoadingStatus.NO_DATA;
    }

    public void showNoPermission() {
        hideAll();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // Inflated lazily. This state is not retryable, and it registers no click listener of its
        // own.
        if (noPermissionStub == null) {
            noPermissionStub = findViewById(R.id.no_permission_view_sub);
            noPermissionStub.inflate();
            noPermissionText = findViewById(R.id.view_no_permission);
        }
        noPermissionText.setVisibility(View.VISIBLE);

        status = LoadingStatus.NO_PERMISSION;
    }

    public void showTimeOutView() {
        hideAll();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }

        // The first call registers the click listener, and a tap while the timeout text is visible
        // reloads through onFresh.
        if (timeOutStub == null) {
            timeOutStub = findViewById(R.id.view_sub_time_out);
            timeOutStub.inflate();
            timeOutText = findViewById(R.id.text_time_out);
            setOnClickListener(this);
        }
        timeOutText.setVisibility(View.VISIBLE);
        status = LoadingStatus.TIME_OUT;
    }


}
