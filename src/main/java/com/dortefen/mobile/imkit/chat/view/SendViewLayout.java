/*
 * Builds and adjusts the row container for sent chat messages. Package-level factories inflate the
 * sent-message container, give it full-width, wrap-height params and fill its bubble area, either
 * by swapping in one given view or by inflating a layout directly into it. onFinishInflate caches
 * the content area, checkbox, loading and read-status views. The two adjust methods then anchor
 * the checkbox and content area either at the top or below the time header.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.mobile.imkit.R;

public class SendViewLayout extends AbstractChatLayoutContainer {

    private LinearLayout loadingLayout;
    private RelativeLayout contentLayout;
    private ImageView readStatusView;
    private CheckBox checkBox;

    /**
     * Every constructor calls init after super, so init runs for code-created and XML-inflated
     * instances alike.
     */
    public SendViewLayout(Context context) {
        super(context);
        init();
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void adjustTopTimeDefault() {
        // checkBox and contentLayout are set only in onFinishInflate, so both adjust methods need
        // an instance inflated from XML, as the factories return.
        ConstraintLayout.LayoutParams checkParams = (ConstraintLayout.LayoutParams) checkBox.getLayoutParams();
        // The checkbox's top follows the content area's top, and the -1 below clears its
        // below-header anchor.
        checkParams.topToTop = R.id.content;
        checkParams.topToBottom = -1;
        ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // 0 is the parent id, which pins the content area to the container top.
        contentParams.topToTop = 0;
        contentParams.topToBottom = -1;
    }

    @Override
    public void adjustTopTimeShow() {
        ConstraintLayout.LayoutParams checkParams = (ConstraintLayout.LayoutParams) checkBox.getLayoutParams();
        // Both views now hang below top_container, with topToTop cleared to -1 so only one
        // vertical constraint applies to each.
        checkParams.topToTop = -1;
        checkParams.topToBottom = R.id.top_container;
        ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.topToTop = -1;
        contentParams.topToBottom = R.id.top_container;
    }

    static SendViewLayout generateItemLayout(Context context, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null parent leaves the root without layout params, hence the explicit full-width,
        // wrap-height params next.
        SendViewLayout sendChatContainer = (SendViewLayout) inflater.inflate(R.layout.chat_row_container_sent_message, null);
        sendChatContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View realContainerView = inflater.inflate(layoutResId, null);
        sendChatContainer.replaceRealChild(realContainerView);
        return sendChatContainer;
    }

    /**
     * For bubble layouts that must inflate straight into bubbleLayout, such as one with a merge
     * root.
     */
    static SendViewLayout generateItemLayoutWithMergeLabel(Context context, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        SendViewLayout sendChatContainer = (SendViewLayout) inflater.inflate(R.layout.chat_row_container_sent_message, null);
        sendChatContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sendChatContainer.mergeBubbleViews(context, inflater, layoutResId);
        return sendChatContainer;
    }

    static SendViewLayout generateFileItemLayout(Context context, View realBubbleView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        SendViewLayout sendChatContainer = (SendViewLayout) inflater.inflate(R.layout.chat_row_container_sent_message, null);
        sendChatContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sendChatContainer.replaceRealChild(realBubbleView);
        return sendChatContainer;
    }

    public void mergeBubbleViews(Context context, LayoutInflater inflater, int layoutId) {
        // Inflated content is appended to bubbleLayout, and any earlier children are kept, unlike
        // in replaceRealChild.
        inflater.inflate(layoutId, bubbleLayout, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.content);
        loadingLayout = findViewById(R.id.ll_loading);
        checkBox = findViewById(R.id.checkBox);
        readStatusView = findViewById(R.id.image_chat_read_status);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void replaceRealChild(View realBubbleView) {
        // Clearing first leaves the given view as bubbleLayout's only child. addView throws if
        // realBubbleView still has a parent, so callers must pass a detached view.
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(realBubbleView);
    }

    public SendViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
