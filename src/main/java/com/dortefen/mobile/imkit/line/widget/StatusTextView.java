/*
 * A compound view with an icon and a label that shows a presence status. On creation it displays
 * LineManager's current status, and callers can later push another code through setStatus.
 */
package com.dortefen.mobile.imkit.line.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.line.LineResourceUtil;
import com.dortefen.mobile.widget.BackgroundUtil;

public class StatusTextView extends LinearLayout {
    private ImageView statusIcon;
    private TextView  statusText;

    public StatusTextView(Context context) {
        super(context);
        initView(context);
    }

    public StatusTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatusTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view, so it holds the icon and text children. The
     * borderless selectable background is resolved from the theme attribute. The initial status is
     * read here, which may load it from preferences on first use.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_status_text, this);
        statusIcon = view.findViewById(R.id.image_line_status);
        statusText = view.findViewById(R.id.text_line_status);
        setBackgroundResource(BackgroundUtil.getDrawableRes(context, R.attr.selectableItemBackgroundBorderless));
        setStatus(context, LineManager.getInstance().getCurrentStatus());
    }

    private void loadStatusIcon(Context context, @DrawableRes int drawableRes) {
        // Glide is bound to the application context, so the load is not tied to an activity's
        // lifecycle.
        Glide.with(context.getApplicationContext())
                .load(drawableRes)
                .into(statusIcon);
    }

    /**
     * Both the icon and the text go through LineResourceUtil. A locally offline user therefore
     * shows offline whatever code is passed.
     */
    public void setStatus(Context context,
                          int i) {
        @DrawableRes int statusResId = LineResourceUtil.getStatusResId(i);
        loadStatusIcon(context, statusResId);
        String statusString = LineResourceUtil.getStatusString(context, i);
        setTextStatus(statusString);
    }

    public void setTextStatus(String statusString) {
        statusText.setText(statusString);
    }
}
