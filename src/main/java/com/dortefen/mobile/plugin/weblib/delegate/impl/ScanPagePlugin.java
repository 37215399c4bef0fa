/*
 * Opens the scan page through the router without waiting for a result. The page gets a callback
 * only if navigation throws, and then it is failure -101.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;

/**
 * 功能详述: 启动scan页面<br>
 */
@Route(path = "meishi://qrcode/scanPage")
public class ScanPagePlugin extends AbsWebPlugin{
    public ScanPagePlugin(){}

    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {
        try {
            // The push route starts the scan screen with no request code, so no scan result comes
            // back to this plugin.
            Router.build("mis://scan/qrcode#push").go(activity);
        }catch (Exception e){
            callbackFail(-101,"未找到扫码组件");
        }
    }
}
