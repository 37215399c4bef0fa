/*
 * Sends the user toward the system location settings for a web page. When LocationUtils reports
 * that location access is off, one of two things happens. On Android M and later without fine
 * location granted, it requests the location and phone-state permissions. Otherwise it opens the
 * system location settings screen and answers result 1 at once. The permission path answers later
 * in onRequestPermissionsResult with 1 or 0 and then calls finish.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.LocationUtils;

import java.util.HashMap;

/**
 * 功能详述: 打开系统定位设置<br>
 */
@Route(path = "meishi://location/openSystemLocationPage")
public class LocationSettingPlugin extends AbsWebPlugin{

    /**
     * Requested together; the result handler reads only the first two grant entries, which are
     * coarse and fine location.
     */
    final static String[] LOCATIONGPS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    private static final int PRIVATE_CODE    = 1315;// 开启GPS权限
    /**
     * Request code that ties the permission request in onCreate to its result handler.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//未授权问题

    public LocationSettingPlugin(){}

    /**
     * Wraps each answer in a map with the single key result.
     */
    private void callback(String result){
        HashMap<String , String> hashMap = new HashMap<String, String>();
        hashMap.put("result",result);

        callbackSuccess(hashMap);
    }
    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {

        boolean state = LocationUtils.getMapAuthorityState(activity);
        if(!state){
            // Runtime permissions exist only from Android M, so older devices go straight to
            // settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 没有获取到权限，请求
                    ActivityCompat.requestPermissions(activity, LOCATIONGPS, BAIDU_READ_PHONE_STATE);
                }else{
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Result 1 is returned right after the settings screen opens, before the user
                    // changes anything. It means the screen was opened, not that location is now
                    // on.
                    activity.startActivityForResult(intent, PRIVATE_CODE);
                    callback("1");
                }
            }
            else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent, PRIVATE_CODE);
                callback("1");
            }
        }else {
            // Location access is already on, so the answer is 1 and nothing is opened.
            callback("1");
        }
    }

    @Nullable
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if(requestCode == BAIDU_READ_PHONE_STATE){
            // Both coarse and fine location must be granted for result 1; for example, coarse
            // granted with fine denied answers 0.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                callback("1");
            }else{
                callback("0");
            }

            finish();
        }

    }

}
