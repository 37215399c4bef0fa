/*
 * Panel with a return text view and a refresh text view, whose clicks go to one optional listener.
 * Each constructor first inflates the layout and finds both views, then binds this as their click
 * handler. onClick picks onReturn or onRefresh by the clicked view's id, and does nothing when no
 * listener is set.
 */
package com.telnetor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telnetor.sdk.R;

public class RefreshView extends LinearLayout implements View.OnClickListener {
    private OnEventClickListener eventListener;
    private TextView returnView;
    private TextView refreshView;

    public RefreshView(Context context) {
        super(context);
        initViews(context);
        // Must follow initViews, because that call assigns the views this registers on.
        bindListeners();
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay58sdk_refresh_view, this);
        returnView = view.findViewById(R.id.pay58sdk_refresh_return);
        refreshView = view.findViewById(R.id.pay58sdk_refresh_refresh);
    }

    private void bindListeners() {
        returnView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.pay58sdk_refresh_return) {
            if (eventListener != null) eventListener.onReturn();
        } else if (vId == R.id.pay58sdk_refresh_refresh) {
            if (eventListener != null) eventListener.onRefresh();
        }
    }

    /**
     * Replaces any earlier listener; passing null makes both views ignore clicks.
     */
    public void setOnEventClickListener(OnEventClickListener listener) {
        this.eventListener = listener;
    }

    public interface OnEventClickListener {
        void onReturn();
        void onRefresh();
    }
}
