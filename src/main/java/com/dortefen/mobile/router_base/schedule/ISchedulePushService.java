package com.dortefen.mobile.router_base.schedule;

import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

/**
 * Handles a schedule reminder push (route mis://schedule/push).
 */
public interface ISchedulePushService extends IProvider {

    void onSchedulePush(Context context, String params);
}
