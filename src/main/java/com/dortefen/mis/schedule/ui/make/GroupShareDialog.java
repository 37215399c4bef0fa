/*
 * Presents a dialog built from schedule_activity_group_share whose two text views report the
 * user's choice to one registered callback as the string "1" or "-1". Layout and click wiring
 * happen in onCreate, so the callback can be registered at any time before the user taps.
 */
package com.dortefen.mis.schedule.ui.make;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.R;

public class GroupShareDialog extends Dialog implements View.OnClickListener {

    private onGroupShareOnclickListener listener;

    public GroupShareDialog(@NonNull Context context) {
        super(context);
    }

    public GroupShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GroupShareDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity_group_share);
        // Touches outside the window are ignored, but the back key can still cancel the dialog,
        // and a cancel reports nothing to the callback.
        setCanceledOnTouchOutside(false);
        initEvent();
    }

    private void initEvent() {
        TextView tvGroupIsShare = findViewById(R.id.schedule_group_is_share);
        tvGroupIsShare.setOnClickListener(this);
        TextView tvGroupIsNotShare = findViewById(R.id.schedule_group_is_not_share);
        tvGroupIsNotShare.setOnClickListener(this);
    }

    /**
     * Clicks on any other view are ignored. Neither branch dismisses the dialog, so closing it is
     * up to the callback's owner, and a listener must be set before either text view is tapped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.schedule_group_is_share) {
            listener.onGroupShareOnclick("1");
        } else if (v.getId() == R.id.schedule_group_is_not_share) {
            listener.onGroupShareOnclick("-1");
        }
    }

    public void setGroupShareOnclickListener(onGroupShareOnclickListener listener) {
        this.listener = listener;
    }

    public interface onGroupShareOnclickListener {
        void onGroupShareOnclick(String type);
    }
}
