/*
 * Row container for batch-forwarded messages, built on ReceiveViewLayout with an extra divider
 * view. Rows are made through static factories. Each factory inflates the same container layout,
 * casts its root to this class, gives it full-width, content-height params and then fills the
 * bubble. Depending on the factory, the bubble gets a ready view, a layout id to inflate, or
 * content merged through mergeBubbleViews. Once inflation finishes, the divider is looked up so
 * callers can show or hide it per row.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.mobile.imkit.R;

public class BatchFowardMessgeViewLayout extends ReceiveViewLayout implements IChatItemLayout {
    /**
     * Stays null when the inflated layout has no R.id.divider, and showDivider then does nothing.
     */
    private View divider;

    public BatchFowardMessgeViewLayout(Context context) {
        super(context);
    }

    public BatchFowardMessgeViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatchFowardMessgeViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The root of chat_row_container_batch_forward_message must be this class, or the cast throws.
     * Inflating with a null parent leaves the root without layout params, so width and height are
     * set by hand before the content goes into the bubble.
     */
    public static BatchFowardMessgeViewLayout generateFileItemLayout(Context context, View realChildView) {
        BatchFowardMessgeViewLayout batchFowardMessgeViewLayout = (BatchFowardMessgeViewLayout) LayoutInflater.from(context).inflate(R.layout.chat_row_container_batch_forward_message, null);
        batchFowardMessgeViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        batchFowardMessgeViewLayout.replaceRealChild(realChildView);
        return batchFowardMessgeViewLayout;
    }

    /**
     * Runs the same steps as generateFileItemLayout.
     */
    public static BatchFowardMessgeViewLayout generateItemLayout(Context context, View realChildView) {
        BatchFowardMessgeViewLayout batchFowardMessgeViewLayout = (BatchFowardMessgeViewLayout) LayoutInflater.from(context).inflate(R.layout.chat_row_container_batch_forward_message, null);
        batchFowardMessgeViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        batchFowardMessgeViewLayout.replaceRealChild(realChildView);
        return batchFowardMessgeViewLayout;
    }

    /**
     * The content layout is also inflated with no parent, so layout_ attributes on its root
     * element are not applied.
     */
    public static BatchFowardMessgeViewLayout generateItemLayout(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        BatchFowardMessgeViewLayout batchFowardMessgeViewLayout = (BatchFowardMessgeViewLayout) inflater.inflate(R.layout.chat_row_container_batch_forward_message, null);
        batchFowardMessgeViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        batchFowardMessgeViewLayout.replaceRealChild(inflater.inflate(layoutId, null));
        return batchFowardMessgeViewLayout;
    }

    /**
     * The content is added through mergeBubbleViews, not replaceRealChild, with this context and
     * inflater.
     */
    public static BatchFowardMessgeViewLayout generateItemLayoutWithMergeLabel(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        BatchFowardMessgeViewLayout batchFowardMessgeViewLayout = (BatchFowardMessgeViewLayout) inflater.inflate(R.layout.chat_row_container_batch_forward_message, null);
        batchFowardMessgeViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        batchFowardMessgeViewLayout.mergeBubbleViews(context, inflater, layoutId);
        return batchFowardMessgeViewLayout;
    }

    @Override
    protected void onFinishInflate() {
        // Called first so the inherited views are found before the divider lookup.
        super.onFinishInflate();
        divider = findViewById(R.id.divider);
    }

    @Override
    public void setBackGround(int resId) {
        if (bubbleLayout != null)
            bubbleLayout.setBackgroundResource(resId);
    }

    @Override
    public void setBubblePadding(int padding) {
        if (bubbleLayout != null) {
            bubbleLayout.setPadding(padding, padding, padding, padding);
        }
    }

    public void showDivider(boolean isShow) {
        if (divider != null) {
            // GONE also frees the divider's space in the layout, which INVISIBLE would keep.
            divider.setVisibility(isShow ? VISIBLE : GONE);
        }
    }
}
