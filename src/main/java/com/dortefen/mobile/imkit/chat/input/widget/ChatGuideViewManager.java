package com.dortefen.mobile.imkit.chat.input.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.mobile.imkit.R;

/**
 * The one-time guide over the chat input's feature drawer: the first time the drawer shows the
 * schedule (item 9) or to-do (item 4) feature, a dimmed layer points them out until it is tapped
 * or Back is pressed.
 */
public class ChatGuideViewManager {

    private static final String PREFS = "imkit_chat_guide";
    private static final String KEY_DRAWER_GUIDE = "drawer_guide_shown";
    private static final String KEY_SEND_RED_DOT = "send_red_dot_dismissed";

    private Activity activity;
    private View guideView;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /** Shows the guide for the given drawer items (either may be null) unless it was shown once. */
    public void controlShowInputDrawerGuide(View itemView9, View itemView4) {
        if (activity == null || guideView != null || (itemView9 == null && itemView4 == null)) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DRAWER_GUIDE, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_DRAWER_GUIDE, true).apply();
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0x99000000);
        TextView tip = new TextView(activity);
        tip.setTextColor(Color.WHITE);
        tip.setText(R.string.imkit_drawer_guide);
        layer.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layer.setOnClickListener(v -> dismiss());
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guideView = layer;
    }

    /** The red dot on the input's send button shows until it was dismissed once. */
    public boolean isBottomSendButtonRedDotNeedShow() {
        return activity != null && !activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SEND_RED_DOT, false);
    }

    public void dismissRedDotGuide() {
        if (activity != null) {
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SEND_RED_DOT, true).apply();
        }
    }

    /** True when a guide was showing: Back closed it. */
    public boolean onBackPressed() {
        if (guideView == null) {
            return false;
        }
        dismiss();
        return true;
    }

    private void dismiss() {
        if (guideView != null && guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        guideView = null;
    }
}
