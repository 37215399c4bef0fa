package com.dortefen.mobile.firmim.push;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class MainTabDispatchHandler extends AbsDispatchHandler {
    public MainTabDispatchHandler(DispatchActivity activity, boolean coldStart) {
        super(activity, coldStart);
    }

    @Override
    public boolean handler(@NonNull Intent intent) {
        String tabName = intent.getStringExtra("tabName");
        String todoTabIndex = intent.getStringExtra("todoTabIndex");

        if(TextUtils.isEmpty(todoTabIndex)){
            activity.navigateToTabName(tabName, true);
        }else {
            activity.navigateToTab(tabName, todoTabIndex, true);
        }
        // Always reports success, so the dispatcher never applies its page-0 fallback here.
        activity.finishWithAnim();
        return true;
    }
}
