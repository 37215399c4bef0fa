/*
 * Answers a web page's query about location permission. It reads the permission state from
 * LocationUtils once and returns it right away through callbackSuccess under the key isOpen.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.LocationUtils;

import java.util.HashMap;

/**
 * 功能详述: h5获取位置权限的状态的插件<br>
 */
@Route(path = "meishi://location/getAuthorityState")
public class LocationAuthorityStatePlugin extends AbsWebPlugin{

    public LocationAuthorityStatePlugin(){}

    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {
        boolean state = LocationUtils.getMapAuthorityState(activity);
        HashMap<String, String> hashMap = new HashMap<>();
        // The flag is sent as the string "1" or "0", not as a boolean, so page code must compare
        // against these strings.
        if(state){
            hashMap.put("isOpen","1");
        }else{
            hashMap.put("isOpen","0");
        }
        callbackSuccess(hashMap);
    }
}
