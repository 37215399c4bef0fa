/*
 * Applies screen settings that a web page requests. The request data is parsed as a string map,
 * and it can keep the screen on and raise the brightness. The page always gets result 1, even when
 * the data is missing or no setting was applied.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.ScreenUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 功能详述: 系统屏幕设置插件<br>
 */
@Route(path = "meishi://system/screenSetting")
public class SystemScreenPlugin extends AbsWebPlugin{

    public SystemScreenPlugin(){}

    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> params=null;
        // Without data, params stays null and no setting changes.
        if (requestBean.data != null){
            params = GSonHelper.getGSon().fromJson(requestBean.data, type);
        }
        // keepScreenOn acts on the activity that AppManager reports as current, while the
        // brightness code uses the plugin's activity argument.
        if (params != null && AppManager.getInstance().getCurrentActivity() != null) {
            Activity targetActivity = AppManager.getInstance().getCurrentActivity();
            // Only the value "1" turns a setting on; any other value or a missing key leaves it
            // unchanged.
            if(TextUtils.equals("1",params.get("keepScreenOn"))){
                ScreenUtil.keepScreenOn(targetActivity);
            }
            if(TextUtils.equals("1",params.get("highlight"))){
                // 亮度不足80%时调到204(0.8*255)
                float screenBrightness = ScreenUtil.getSystemBrightness(activity);
                // A brightness of 150 is raised to 204 and 230 is left alone; a value of exactly
                // 204 is set to 204 again.
                if(screenBrightness <= 204.0F){
                    ScreenUtil.setBrightness(activity,204);
                }
            }
        }

        // Sent no matter which settings were applied.
        HashMap<String , String > hashMap = new HashMap<String, String >();
        hashMap.put("result","1");
        callbackSuccess(hashMap);
    }
}
