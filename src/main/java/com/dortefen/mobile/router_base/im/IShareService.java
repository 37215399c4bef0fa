/*
 * Share entry points: two take their payload in a Bundle, while shareToMis takes a typed
 * MisShareBean and needs an Activity.
 */
package com.dortefen.mobile.router_base.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IShareService extends IProvider {

    void onShareMis(Context context, Bundle bundle);

    void onShareWeChat(Context context, Bundle bundle);

    void shareToMis(Activity activity, MisShareBean bean);
}
