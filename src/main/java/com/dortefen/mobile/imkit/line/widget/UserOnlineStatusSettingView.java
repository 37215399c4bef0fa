/*
 * A status picker view whose four options each report a fixed code to the registered listener.
 * Online sends 0, offline sends 1, busy sends 3 and cancel sends -1, matching the codes
 * LineManager uses for 0, 1 and 3. Taps before a listener is set are ignored.
 */
package com.dortefen.mobile.imkit.line.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.mobile.imkit.R;

public class UserOnlineStatusSettingView extends LinearLayout implements View.OnClickListener {
    private OnUserOnlineStatusListener statusListener;

    public UserOnlineStatusSettingView(Context context) {
        super(context);
        initView(context);
    }

    public UserOnlineStatusSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserOnlineStatusSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.imkit_user_online_setting, this);
        TextView onlineStatusTextView = findViewById(R.id.tv_imkit_user_online);
        TextView offLineStatusTextView = findViewById(R.id.tv_imkit_user_offline);
        TextView busyStatusTextView = findViewById(R.id.tv_imkit_user_busy);
        TextView cancelStatusTextView = findViewById(R.id.tv_imkit_user_cancel);
        onlineStatusTextView.setOnClickListener(this);
        offLineStatusTextView.setOnClickListener(this);
        busyStatusTextView.setOnClickListener(this);
        cancelStatusTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. Ids other than the four options do nothing.
        int viewId = v.getId();
        if (viewId == R.id.tv_imkit_user_online) {
            if (statusListener != null) {
                statusListener.onStatusClick(0);
            }
        } else if (viewId == R.id.tv_imkit_user_offline) {
            if (statusListener != null) {
                statusListener.onStatusClick(1);
            }
        } else if (viewId == R.id.tv_imkit_user_busy) {
            if (statusListener != null) {
                statusListener.onStatusClick(3);
            }
        } else if (viewId == R.id.tv_imkit_user_cancel) {
            if (statusListener != null) {
                statusListener.onStatusClick(-1);
            }
        }
    }

    /**
     * Only one listener is held. Setting a new one replaces the old one, and passing null turns
     * the callbacks off.
     */
    public void setOnStatusClickListener(OnUserOnlineStatusListener listener) {
        this.statusListener = listener;
    }
}
