/*
 * A FrameLayout overlay that shows one state at a time: a progress wheel, or a message for
 * refresh, no data, no permission, no conversation, network 404 or timeout. Each show method first
 * calls hideAll(), makes the overlay visible, inflates that state's ViewStub on first use and
 * records the state in status. The refresh, 404 and timeout states register this view as its own
 * click listener. A click while one of those messages is visible switches to loading and then
 * calls the OnFreshListener.
 */
package com.dortefen.mobile.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.dortefen.mobile.plugin.widget.R;

public class LoadingView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept in step by the show methods and hideAll(); it starts as GONE whatever the view's actual
     * visibility is.
     */
    private LoadingStatus status = LoadingStatus.GONE;
    private ProgressWheel progressWheel;
    /**
     * Each stub field stays null until its show method inflates it, so it also marks whether that
     * state has been inflated; the paired text field is looked up at the same moment.
     */
    private ViewStub freshSub;
    private TextView freshTxt;
    private ViewStub noDataSub;
    private TextView noDataTxt;
    private ViewStub noPermissionSub;
    private TextView noPermissionTxt;
    private ViewStub noConversationSub;
    private TextView noConversationTxt;
    private ViewStub net404Sub;
    private TextView net404Txt;
    private ViewStub netTimeOutSub;
    private TextView netTimeOutTxt;
    private OnFreshListener freshListener;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The progress wheel is part of the base layout, while the other states come from ViewStubs
     * that findViewById locates in the same hierarchy.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_loadingview_loading, this);
        progressWheel = findViewById(R.id.view_progress_wheel);
    }

    /**
     * The click listener stays attached after a clickable state is replaced, so this filters
     * clicks by what is showing now. For example, after showFresh() and then showNoData(),
     * freshTxt is GONE, and a click does nothing.
     */
    private boolean isCanClick() {
        if (freshTxt != null && freshTxt.getVisibility() == VISIBLE) {
            return true;
        }

        if (netTimeOutTxt != null && netTimeOutTxt.getVisibility() == VISIBLE) {
            return true;
        }

        if (net404Txt != null && net404Txt.getVisibility() == VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * 获取当前Loading页的状态
     *
     * @return LoadingStatus
     */
    public LoadingStatus getViewStatus() {
        return status;
    }

    /**
     * 隐藏全部
     */
    public void hideAll() {
        // Only views that exist and are visible are touched; text fields of stubs never inflated
        // are still null and are skipped.
        if (progressWheel != null && progressWheel.getVisibility() == VISIBLE) {
            progressWheel.setVisibility(GONE);
        }

        if (noDataTxt != null && noDataTxt.getVisibility() == VISIBLE) {
            noDataTxt.setVisibility(GONE);
        }

        if (freshTxt != null && freshTxt.getVisibility() == VISIBLE) {
            freshTxt.setVisibility(GONE);
        }

        if (noPermissionTxt != null && noPermissionTxt.getVisibility() == VISIBLE) {
            noPermissionTxt.setVisibility(GONE);
        }

        if (noConversationTxt != null && noConversationTxt.getVisibility() == VISIBLE) {
            noConversationTxt.setVisibility(GONE);
        }

        if (net404Txt != null && net404Txt.getVisibility() == VISIBLE) {
            net404Txt.setVisibility(GONE);
        }

        if (netTimeOutTxt != null && netTimeOutTxt.getVisibility() == VISIBLE) {
            netTimeOutTxt.setVisibility(GONE);
        }

        // The whole overlay is hidden too, which is why every show method sets it visible again.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
        status = LoadingStatus.GONE;
    }


    @Override
    public void onClick(View view) {
        if (!isCanClick()) {
            return;
        }

        // The wheel is shown before the listener runs, so the listener can start a reload and
        // later call another show method to replace it.
        showLoading();
        if (freshListener != null) {
            freshListener.onFresh();
        }
    }

    /**
     * 设置点击刷新监听类
     *
     * @param freshListener 监听类
     */
    public void setFreshListener(OnFreshListener freshListener) {
        this.freshListener = freshListener;
    }

    /**
     * 设置刷新视图的文案
     *
     * @param resource 文案Res
     */
    public void setFreshTxt(@StringRes int resource) {
        // This does nothing until showFresh() has inflated the stub, so the text must be set after
        // the first showFresh() call. The same holds for every text setter below and its matching
        // show method.
        if (freshTxt != null) {
            freshTxt.setText(resource);
        }
    }

    /**
     * 设置刷新视图的文案
     *
     * @param txt 文案
     */
    public void setFreshTxt(@NonNull String txt) {
        if (freshTxt != null) {
            freshTxt.setText(txt);
        }
    }

    /**
     * 设置无会话的文案
     *
     * @param resource 文案Res
     */
    public void setNoConversationTxt(@StringRes int resource) {
        if (noConversationTxt != null) {
            noConversationTxt.setText(resource);
        }
    }

    /**
     * 设置无会话的文案
     *
     * @param txt 文案
     */
    public void setNoConversationTxt(@NonNull String txt) {
        if (noConversationTxt != null) {
            noConversationTxt.setText(txt);
        }
    }

    /**
     * 设置无数据的文案
     *
     * @param resource 文案Res
     */
    public void setNoDataTxt(@StringRes int resource) {
        if (noDataTxt != null) {
            noDataTxt.setText(resource);
        }
    }

    /**
     * 设置无数据的文案
     *
     * @param txt 文案
     */
    public void setNoDataTxt(@NonNull String txt) {
        if (noDataTxt != null) {
            noDataTxt.setText(txt);
        }
    }

    /**
     * 设置无权限的文案
     *
     * @param resource 文案Res
     */
    public void setNoPermissionTxt(@StringRes int resource) {
        if (noPermissionTxt != null) {
            noPermissionTxt.setText(resource);
        }
    }

    /**
     * 设置无权限的文案
     *
     * @param txt 文案
     */
    public void setNoPermissionTxt(@NonNull String txt) {
        if (noPermissionTxt != null) {
            noPermissionTxt.setText(txt);
        }
    }

    /**
     * 设置加载页的Progress颜色
     *
     * @param color 进度条颜色
     */
    public void setProgressColor(@ColorInt int color) {
        if (progressWheel != null) {
            progressWheel.setBarColor(color);
        }
    }

    /**
     * 设置NET_404视图的文案
     *
     * @param resource 文案Res
     */
    public void setnet404Txt(@StringRes int resource) {
        if (net404Txt != null) {
            net404Txt.setText(resource);
        }
    }

    /**
     * 设置NET_404视图的文案
     *
     * @param txt 文案
     */
    public void setnet404Txt(@NonNull String txt) {
        if (net404Txt != null) {
            net404Txt.setText(txt);
        }
    }

    /**
     * 设置NET_TIME_OUT视图的文案
     *
     * @param resource 文案Res
     */
    public void setnetTimeOutTxt(@StringRes int resource) {
        if (netTimeOutTxt != null) {
            netTimeOutTxt.setText(resource);
        }
    }

    /**
     * 设置NET_TIME_OUT视图的文案
     *
     * @param txt 文案
     */
    public void setnetTimeOutTxt(@NonNull String txt) {
        if (netTimeOutTxt != null) {
            netTimeOutTxt.setText(txt);
        }
    }

    /**
     * 显示404视图
     */
    public void show404() {
        hideAll();

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        // Runs on the first call only: it inflates the stub and then finds the text inside it, and
        // later calls reuse net404Txt. An inflated ViewStub leaves the hierarchy, so looking it up
        // again would return null.
        if (net404Sub == null) {
            net404Sub = findViewById(R.id.view_sub_404);
            net404Sub.inflate();
            net404Txt = findViewById(R.id.text_net_404);
            // This makes the whole overlay clickable; onClick then decides from the visible
            // message whether to act.
            setOnClickListener(this);
        }
        net404Txt.setVisibility(VISIBLE);
        status = LoadingStatus.NET_404;
    }

    /**
     * 显示刷新视图
     */
    public void showFresh() {
        hideAll();

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        if (freshSub == null) {
            freshSub = findViewById(R.id.fresh_view_sub);
            freshSub.inflate();
            freshTxt = findViewById(R.id.txt_fresh_description);
            setOnClickListener(this);
        }
        freshTxt.setVisibility(VISIBLE);
        status = LoadingStatus.FRESH;
    }

    /**
     * 显示加载中的View
     */
    public void showLoading() {
        hideAll();

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        // The wheel comes from the base layout, so there is no stub to inflate and no click
        // listener is set for this state.
        progressWheel.setVisibility(VISIBLE);
        status = LoadingStatus.LOADING;
    }

    /**
     * 显示没有会话的View
     */
    public void showNoConversation() {
        hideAll();

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        // No click listener is registered for this state. If an earlier state registered one,
        // isCanClick() still rejects clicks while only this message shows.
        if (noConversationSub == null) {
            noConversationSub = findViewById(R.id.no_conversation_view_sub);
            noConversationSub.inflate();
            noConversationTxt = findViewById(R.id.view_no_conversation);
        }
        noConversationTxt.setVisibility(VISIBLE);
        status = LoadingStatus.NO_CONVERSATION;
    }

    /**
     * 显示没有数据的View
     */
    public void showNoData() {
        hideAll();

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        // Same inflate-once pattern as the other stubs; until this runs, setNoDataTxt has no
        // effect.
        if (noDataSub == null) {
            noDataSub = findViewById(R.id.no_data_view_sub);
            noDataSub.inflate();
            noDataTxt = findViewById(R.id.view_no_data);
        }
        noDataTxt.setVisibility(VISIBLE);
        status = LoadingStatus.NO_DATA;
    }

    /**
     * 显示没有权限的View
     */
    public void showNoPermission() {
        hideAll();

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        if (noPermissionSub == null) {
            noPermissionSub = findViewById(R.id.no_permission_view_sub);
            noPermissionSub.inflate();
            noPermissionTxt = findViewById(R.id.view_no_permission);
        }
        noPermissionTxt.setVisibility(VISIBLE);
        status = LoadingStatus.NO_PERMISSION;
    }

    /**
     * 显示加载超时的View
     */
    public void showTimeOutView() {
        hideAll();

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        // Inflated once like the other stubs; the listener registered here lets a tap on the
        // timeout message trigger a reload.
        if (netTimeOutSub == null) {
            netTimeOutSub = findViewById(R.id.view_sub_time_out);
            netTimeOutSub.inflate();
            netTimeOutTxt = findViewById(R.id.text_time_out);
            setOnClickListener(this);
        }
        netTimeOutTxt.setVisibility(VISIBLE);
        status = LoadingStatus.TIME_OUT;
    }

    /**
     * Called from onClick after a tap on the refresh, 404 or timeout message, when the view has
     * already switched to loading.
     */
    public interface OnFreshListener {

        void onFresh();
    }

}
