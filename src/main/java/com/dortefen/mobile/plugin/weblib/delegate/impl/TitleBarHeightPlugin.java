/*
 * Returns the navigation bar height to the web page. The value is read from the hosting activity
 * as the distance from the title bar's bottom to the top of the screen.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.ui.INavigationView;

import java.util.HashMap;

/**
 * 功能详述: 获取状态栏的信息<br>
 */
@Route(path = "meishi://navbar/height")
public class TitleBarHeightPlugin extends AbsWebPlugin {
    public TitleBarHeightPlugin(){}

    @Override
    public void onCreate(Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {
        // The activity is cast directly, so the hosting activity must implement INavigationView,
        // or the cast throws ClassCastException.
        INavigationView
                navigationView = (INavigationView) activity;
        HashMap<String,Object> hashMap = new HashMap<>();
        // The value goes out under navbarHeight in whatever type the interface method returns.
        hashMap.put("navbarHeight",navigationView.getTitleBarBottomToScreenTopDistance());
        callbackSuccess(hashMap);
    }
}
