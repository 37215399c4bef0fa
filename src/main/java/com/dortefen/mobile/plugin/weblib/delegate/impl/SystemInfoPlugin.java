/*
 * Collects device and app details into one map and returns them to the web page at once through
 * callbackSuccess.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.DeviceUtil;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.ScreenUtil;

import java.util.HashMap;

/**
 * 功能详述: 获取手机信息插件<br>
 */
@Route(path = "meishi://system/info")
public class SystemInfoPlugin extends AbsWebPlugin{

    public SystemInfoPlugin(){}

    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {

        // The values have mixed types, so the map holds Object values.
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        // clientType is always the fixed string "1".
        resultMap.put("clientType", "1");
        // Brand and model combine as brand(model); for example, brand X and model Y give X(Y).
        resultMap.put("cmodel", String.format("%s(%s)", Build.BRAND, Build.MODEL));
        // The key is imei, but the value is whatever DeviceUtil.getTegDeviceId returns for the app
        // context.
        resultMap.put("imei", DeviceUtil.getTegDeviceId(BaseApplication.getAppContext()));
        resultMap.put("build", AppUtils.getAppVersionCode(BaseApplication.getAppContext()));
        // version joins the version name and code, so name 2.3.0 with code 230 gives 2.3.0(230);
        // build carries the code alone.
        resultMap.put("version", String.format("%s(%s)", AppUtils.getAppVersionName(BaseApplication.getAppContext()), AppUtils.getAppVersionCode(BaseApplication.getAppContext())));
        resultMap.put("systemVersion", Build.VERSION.RELEASE);

        // Screen size is written as width*height from ScreenUtil, for example 1080*2340.
        resultMap.put("screenSize", String.format("%s*%s", ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()));

        callbackSuccess(resultMap);
    }
}
