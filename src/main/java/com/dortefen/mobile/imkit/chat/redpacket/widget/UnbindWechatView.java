/*
 * Builds a vertical pair of centred text rows, the unbind action and then the system cancel label,
 * and routes a tap on each to the matching callback of the listener.
 */
package com.dortefen.mobile.imkit.chat.redpacket.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.mobile.imkit.R;

/**
 * The content of the bottom dialog on the red packet record page: "unbind WeChat" and "cancel".
 */
public class UnbindWechatView extends LinearLayout {

    public interface OnUnbindWechatListener {
        void onUnbindClick();

        void onCancel();
    }

    /**
     * Until it is set, taps on both rows do nothing.
     */
    private OnUnbindWechatListener listener;

    public UnbindWechatView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        addView(item(context, context.getString(R.string.imkit_redpacket_unbind_wechat), true));
        addView(item(context, context.getString(android.R.string.cancel), false));
    }

    /** Sets the listener told of the two choices. */
    public void OnUnbindWechatListener(OnUnbindWechatListener listener) {
        this.listener = listener;
    }

    private TextView item(Context context, String text, boolean unbind) {
        TextView view = new TextView(context);
        // 16 dp converted to pixels and truncated: at density 2.0 this is 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // The flag fixed at construction picks the callback; it is true only for the unbind
            // row.
            if (unbind) {
                listener.onUnbindClick();
            } else {
                listener.onCancel();
            }
        });
        return view;
    }
}
