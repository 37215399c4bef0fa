/*
 * Overlay that shows either a loading spinner or an error icon, each with a text label, and can
 * hide itself. mStatus records which of NONE, LOADING or ERROR was last applied. showLoading and
 * showError switch the bar, icon, label and visibility together, and hide sets the view GONE.
 * Custom text or color must be set after the show call, since both show methods overwrite them.
 */
package com.dortefen.mis.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.dortefen.mis.schedule.R;

public class LoadingLayout extends RelativeLayout {
    public static final int NONE = 0;
    public static final int LOADING = 1;
    public static final int ERROR = 2;
    private ImageView mError;
    private TextView mText;
    private ProgressBar mBar;
    /**
     * This starts as NONE, but construction changes no visibility, so getStatus can report NONE
     * while the view is shown.
     */
    private int mStatus = 0;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public LoadingLayout(Context context) {
        this(context, null);
    }


    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   属性值
     */
    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 构造方法
     *
     * @param context  上下文
     * @param attrs    属性值
     * @param defStyle 样式
     */
    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.schedule_loading_layout, null);
        // 初始化错误图标和文本
        mError = view.findViewById(R.id.schedule_load_err);
        mText = view.findViewById(R.id.schedule_load_text);
        mBar = view.findViewById(R.id.schedule_load_bar);
        setGravity(Gravity.CENTER);
        addView(view);
    }

    /**
     * 获取视图状态
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 隐藏视图
     */
    public void hide() {
        mStatus = NONE;
        setVisibility(GONE);
    }

    /**
     * 设置文字
     *
     * @param content 文字内容
     */
    public void setText(String content) {
        mText.setText(content);
    }

    /**
     * 设置文字颜色
     *
     * @param color 字体颜色
     */
    public void setTextColor(@ColorInt int color) {
        mText.setTextColor(color);
    }

    /**
     * 展示错误信息
     */
    public void showError() {
        mStatus = ERROR;
        mText.setText("重新加载");
        setVisibility(VISIBLE);
        // The bar and icon are switched opposite to showLoading, so only one of them is visible.
        mBar.setVisibility(GONE);
        mError.setVisibility(VISIBLE);
        mText.setTextColor(Color.parseColor("#FF5319"));
    }

    /**
     * 展示加载中
     */
    public void showLoading() {
        mStatus = LOADING;
        mText.setText("加载中");
        setVisibility(VISIBLE);
        mError.setVisibility(GONE);
        mBar.setVisibility(VISIBLE);
        mText.setTextColor(Color.parseColor("#888888"));
    }
}
