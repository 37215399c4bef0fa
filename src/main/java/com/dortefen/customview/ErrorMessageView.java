/*
 * Provides a FrameLayout overlay with three mutually exclusive panels, inflated from one layout:
 * loading, empty data, and timeout with a reload button. Each show method makes exactly one panel
 * visible, and hideErrorLayout hides all three. Pressing reload switches to the loading panel and
 * then notifies the registered onReloadListener. Every constructor stores the context before
 * initView, which needs it for inflation.
 */
package com.dortefen.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortefen.mobile.plugin.widget.R;

public class ErrorMessageView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout lodingLayout;
    private RelativeLayout noDataLayout;
    private LinearLayout errorLayout;
    private Context context;
    private Button reloadBtn;

    private onReloadListener reloadListener;

    public ErrorMessageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ErrorMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ErrorMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // 加载布局
        mInflater.inflate(R.layout.wuba_error_message_layout, this, true);
        lodingLayout = (RelativeLayout) this.findViewById(R.id.base_loding_layout);
        noDataLayout = (RelativeLayout) this.findViewById(R.id.base_empty_data_layout);
        errorLayout = (LinearLayout) this.findViewById(R.id.base_timeout_layout);
        reloadBtn = (Button) this.findViewById(R.id.reload_btn);// 重新加载数据Button
        reloadBtn.setOnClickListener(this);
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {

        // Loading is shown before the callback, so a listener that fails synchronously can replace
        // it at once with showReloadLayout. With no listener the view stays on loading.
        showLodingLayout();

        if (reloadListener != null) {
            reloadListener.onReload();
        }
    }

    /**
     * 隐藏全部错误页面
     */
    public void hideErrorLayout() {
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        lodingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload_btn) {
            reloadData();
        }
    }

    @SuppressLint("NewApi")
    public void setEmptyBackground(int emptyViewBg) {
        // Takes a drawable resource id, resolved through the stored context.
        noDataLayout.setBackground(context.getResources().getDrawable(emptyViewBg));
    }

    public void setEmptyTitle(int emptyResId) {
        // The image is looked up inside the empty-data panel, and the resource is set as its
        // background, not its source.
        ImageView imagView = (ImageView) noDataLayout.findViewById(R.id.empty_data_title);
        imagView.setBackgroundResource(emptyResId);
    }

    public void setReloadListener(onReloadListener listener) {
        // Only one listener is kept. Passing null stops reload callbacks, but the button still
        // switches the view to loading.
        reloadListener = listener;
    }

    /**
     * 显示正在加载的界面
     */
    public void showLodingLayout() {
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        lodingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无数据的界面
     */
    public void showNoDataLayout() {
        noDataLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        lodingLayout.setVisibility(View.GONE);
    }

    /**
     * 显示重新加载的界面
     */
    public void showReloadLayout() {
        noDataLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        lodingLayout.setVisibility(View.GONE);
    }

    /**
     * 重新加载的回调接口
     */
    public interface onReloadListener {
        public void onReload();
    }
}
