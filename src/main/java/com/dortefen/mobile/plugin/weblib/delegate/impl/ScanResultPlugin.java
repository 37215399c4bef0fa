/*
 * Opens the scan screen and returns its decoded text to the web page. onCreate navigates with a
 * request code and a ResultCallback flag. onActivityResult matches that code and answers
 * codeResult on RESULT_OK, or -101 otherwise. A navigation exception answers -102.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;

import java.util.HashMap;

/**
 * 功能详述: 启动scan页面，返回结果<br>
 */

@Route(path = "meishi://qrcode/scanResult")
public class ScanResultPlugin extends AbsWebPlugin{

    /**
     * Request code shared by the navigation in onCreate and the check in onActivityResult; both
     * must use the same value.
     */
    private static int REQUEST_QRSCAN = 1001;

    public ScanResultPlugin(){}

    @Nullable
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (REQUEST_QRSCAN == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text comes from the QrResult extra; if the extra is absent,
                // codeResult is null.
                String codeResult = data.getStringExtra("QrResult");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("codeResult", codeResult);
                callbackSuccess(hashMap);
            } else {
                // Any non-OK result, including the user backing out, is reported as a scan
                // failure.
                callbackFail(-101, "扫码失败");
            }
        }
    }

    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {
        try {
            Router.build("mis://scan/qrcode#push").with("ResultCallback",true).requestCode(REQUEST_QRSCAN).go(activity);
        }catch (Exception e){
            callbackFail(-102,"未找到扫码组件");
        }

    }
}
