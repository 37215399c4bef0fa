/*
 * Base container for one chat row: a ConstraintLayout whose XML supplies a bubble RelativeLayout
 * and top and bottom time rows. It finds these views once inflation finishes. Every constructor
 * calls init first, which caches an inflater and a default height in pixels. The message's own
 * view is then placed in the bubble with replaceRealChild. The background, margin and padding
 * setters style the bubble and skip silently while it is missing. Subclasses decide how the top
 * time label is placed.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.imkit.R;

public abstract class AbstractChatLayoutContainer extends ConstraintLayout implements IChatItemLayout {

    protected static final int DEFAULT_HEIGHT_DP = 55;

    protected LayoutInflater inflater;
    protected RelativeLayout bubbleLayout;
    protected int defaultHeight;

    /**
     * Found by id in onFinishInflate and left package-private, so classes in this package can
     * reach them directly.
     */
    FrameLayout topTimeContainer;
    FrameLayout bottomTimeContainer;

    TextView topTimeView;
    TextView bottomTimeView;

    public AbstractChatLayoutContainer(Context context) {
        super(context);
        init();
    }

    public AbstractChatLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractChatLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from each constructor, after the superclass constructor, so the inflater and
     * defaultHeight are in place before onFinishInflate or any subclass code reads them.
     */
    protected void init() {
        this.inflater = LayoutInflater.from(getContext());
        // Holds whatever SizeUtils.dp2px returns for 55, the same value as DEFAULT_HEIGHT_DP.
        defaultHeight = SizeUtils.dp2px(getContext(), 55.0F);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children exist only at this point, not in the constructor. A container created
        // without XML inflation keeps these fields null, which the setters below check for.
        bubbleLayout = findViewById(R.id.bubble);
        topTimeContainer = findViewById(R.id.top_container);
        bottomTimeContainer = findViewById(R.id.bottom_container);
        topTimeView = findViewById(R.id.tv_top_time);
        bottomTimeView = findViewById(R.id.tv_bottom_time);
    }

    /**
     * Needs onFinishInflate to have found the bubble. Clearing it first keeps exactly one content
     * view inside, and the new view must not already have a parent, or addView throws.
     */
    public void replaceRealChild(View realChildView) {
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(realChildView);
    }

    @Override
    public void setBackGround(int resId) {
        if (bubbleLayout != null)
            bubbleLayout.setBackgroundResource(resId);
    }

    @Override
    public void setBubbleMagin(int left, int top, int right, int bottom) {
        if (bubbleLayout != null) {
            // Changes the bubble's current params in place. The cast holds only while the bubble's
            // parent gives it margin-capable params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bubbleLayout.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
        }
    }

    @Override
    public void setBubblePadding(int padding){
        if (bubbleLayout != null) {
            bubbleLayout.setPadding(padding, padding, padding, padding);
        }
    }

    public abstract void adjustTopTimeShow();

    public abstract void adjustTopTimeDefault();

    @Override
    public void adjustBubbleMargin() {

    }

}
