/*
 * Builds and adjusts the row container for received chat messages. Each static factory inflates
 * the received-message container, gives it full-width, wrap-height params, then fills its bubble
 * area, either with a separately built view or by inflating a layout straight into it. After
 * inflation, onFinishInflate caches the guideline and head image, and the two adjust methods
 * re-anchor them depending on whether a time header is shown above the row.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;

public class ReceiveViewLayout extends AbstractChatLayoutContainer {

    Guideline guideline;
    ImageView userHeadView;
    private static final int marginLarge = 10;
    private static final int marginSmall = 3;

    private int topMarginShow;
    private int topMarginDefault;

    public ReceiveViewLayout(Context context) {
        super(context);
    }

    public static ReceiveViewLayout generateItemLayout(Context context, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ReceiveViewLayout recChatContainer = (ReceiveViewLayout) inflater.inflate(R.layout.chat_row_container_received_message, null);
        // Inflating with a null parent leaves the root without layout params, so full width and
        // content height are set here by hand.
        recChatContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View realBubbleView = inflater.inflate(layoutResId, null);
        recChatContainer.replaceRealChild(realBubbleView);
        return recChatContainer;
    }

    /**
     * For bubble layouts that must be inflated directly into the container; see mergeBubbleViews.
     */
    public static ReceiveViewLayout generateItemLayoutWithMergeLabel(Context context, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ReceiveViewLayout recChatContainer = (ReceiveViewLayout) inflater.inflate(R.layout.chat_row_container_received_message, null);
        recChatContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recChatContainer.mergeBubbleViews(context, inflater, layoutResId);
        return recChatContainer;
    }

    /**
     * Same steps as generateItemLayout(Context, View): it takes an already built bubble view
     * instead of a layout id.
     */
    public static ReceiveViewLayout generateFileItemLayout(Context context, View realBubbleView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ReceiveViewLayout recChatContainer = (ReceiveViewLayout) inflater.inflate(R.layout.chat_row_container_received_message, null);
        recChatContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recChatContainer.replaceRealChild(realBubbleView);
        return recChatContainer;
    }

    public static ReceiveViewLayout generateItemLayout(Context context, View realBubbleView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ReceiveViewLayout recChatContainer = (ReceiveViewLayout) inflater.inflate(R.layout.chat_row_container_received_message, null);
        recChatContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recChatContainer.replaceRealChild(realBubbleView);
        return recChatContainer;
    }

    @Override
    protected void init() {
        super.init();
        // Example: if 3dp is 9px, topMarginDefault is 9 and topMarginShow is defaultHeight + 9.
        // The guideline therefore moves down by exactly defaultHeight when the header is shown.
        topMarginShow = defaultHeight + SizeUtils.dp2px(getContext(), marginSmall);
        topMarginDefault = SizeUtils.dp2px(getContext(), marginSmall);
    }

    @Override
    public void adjustTopTimeDefault() {
        // Requires onFinishInflate to have run, because userHeadView and guideline are only looked
        // up there.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userHeadView.getLayoutParams();
        // 0 is ConstraintLayout's parent id, so the head image is pinned to the container top. -1
        // clears the below-header anchor so the two vertical constraints do not compete.
        layoutParams.topToTop = 0;
        layoutParams.topToBottom = -1;
        guideline.setGuidelineBegin(topMarginDefault);
    }

    @Override
    public void adjustTopTimeShow() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) userHeadView.getLayoutParams();
        // Clears the parent-top anchor and hangs the head image below top_container, while the
        // guideline moves down to topMarginShow.
        layoutParams.topToTop = -1;
        layoutParams.topToBottom = R.id.top_container;
        guideline.setGuidelineBegin(topMarginShow);
    }

    public void mergeBubbleViews(Context context, LayoutInflater inflater, int layoutId) {
        // With attachToRoot true, the inflated views become children of bubbleLayout directly. A
        // layout with a merge root needs this form, because it cannot be inflated without a
        // parent.
        inflater.inflate(layoutId, bubbleLayout, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML is inflated, so both views exist before any adjust call.
        guideline = findViewById(R.id.guideline1);
        userHeadView = findViewById(R.id.iv_user_head);
    }

    public ReceiveViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiveViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
