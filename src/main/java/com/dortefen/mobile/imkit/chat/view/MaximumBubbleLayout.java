/*
 * A RelativeLayout for a message bubble that caps its own width while the sibling ll_loading view
 * is visible and setShowLoading(true) was called. The cap is the screen width minus that view's
 * end margin and fixed dp allowances for padding, avatar, spacing and a reserve. Further space
 * comes off for the unread mark and for a visible progress bar. Widths below the cap pass through
 * unchanged.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;

public class MaximumBubbleLayout extends RelativeLayout {




    //进度条
    private int progressBarWidth = 0;
    //未读标识
    private int unreadIndicatorWidth = 0;
    //未读标识额外间距
    private int extraPadding = 0;
    private int endPadding = 0;
    //头像
    private int avatarWidth = 0 ;
    //边距
    private int horizontalPadding = 0;


    private LinearLayout loadingLayout;
    private boolean showLoading = false;
    private boolean showUnread = false;


    //计算可用的最大宽度
    private int maxAvailableWidth = 0;

    //测量宽度
    private int measuredWidth = 0;
    private int unreadMarginWidth = 0;
    private int reservedWidth;

    public MaximumBubbleLayout(Context context) {
        super(context);
    }

    public MaximumBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaximumBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every allowance stays 0 until inflation finishes here, so a bubble built in code without
        // inflation gets no deductions.
        progressBarWidth = SizeUtils.dp2px(getContext(),24);
        avatarWidth = SizeUtils.dp2px(getContext(),24);
        extraPadding = SizeUtils.dp2px(getContext(),15);
        unreadIndicatorWidth = SizeUtils.dp2px(getContext(),16);
        horizontalPadding = SizeUtils.dp2px(getContext(),10);
        //结束时间布局左边距
        endPadding = SizeUtils.dp2px(getContext(),8);
        //总计预留宽度
        reservedWidth = SizeUtils.dp2px(getContext(),52);

    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtils.getScreenWidth(this.getContext());
        // The view must be measured inside a ViewGroup parent, because the sibling views are
        // looked up through it on every measure.
        ViewGroup parent = (ViewGroup) this.getParent();

        int width = MeasureSpec.getSize(widthMeasureSpec);


        loadingLayout = parent.findViewById(R.id.ll_loading);
        if (loadingLayout != null && width > 0) {
            if (loadingLayout.getVisibility() == View.VISIBLE && showLoading == true) {
                RelativeLayout.LayoutParams endTimelp = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
                //加载布局的结束边距
                int endTimeWidth = endTimelp.getMarginEnd();

                // Example at density 2, with a 1080 px screen and zero end margin: 1080 - 40 - 48
                // - 16 - 104 = 872 px. The unread mark takes 32 + 30 more, leaving 810, and a
                // visible progress bar takes 48 more, leaving 762.
                maxAvailableWidth = screenWidth
                        - endTimeWidth
                        - horizontalPadding * 2
                        - avatarWidth
                        - endPadding
                        - reservedWidth;

                if(this.showUnread == true){
                    maxAvailableWidth = maxAvailableWidth - unreadIndicatorWidth - extraPadding;
                }

                //进度条
                ProgressBar progressBar = parent.findViewById(R.id.progress_bar);
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    maxAvailableWidth = maxAvailableWidth - progressBarWidth;
                }



                // Only a width at or over the cap is replaced, with an AT_MOST spec of the cap; a
                // smaller offer keeps its original mode and size.
                if (width >= maxAvailableWidth) {
                    // 设置最大宽度限制
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxAvailableWidth, MeasureSpec.AT_MOST);
                }

                //测量宽度

                measuredWidth = width;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Neither setter requests a layout, so the new flag is read the next time this view is
     * measured.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setShowUnread(boolean showUnread) {
        this.showUnread = showUnread;
    }
}
