/*
 * Base class for plugins that handle one web request on behalf of an activity. init stores the
 * activity, request and both callbacks, then calls the subclass's onCreate. The subclass ends the
 * request with callbackSuccess or callbackFail, and each of these reports to the request callback
 * and then, through finish, to the delegate callback. The permission, activity-result and
 * no-argument init hooks do nothing unless a subclass overrides them.
 */
package com.dortefen.mobile.plugin.weblib.delegate;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;

import java.util.HashMap;

public abstract class AbsWebPlugin implements FakeActivityDelegate {

    protected IRequestCallBack requestCallBack;
    protected DelegateCallBack delegateCallBack;
    protected RequestBean requestBean;
    protected Activity activity;

    private void uploadLog(int errCode, String msg) {
        //打印日志
        if (requestBean != null) {
            MisLog.d("weblib-AbsWebPlugin", "request:" + GSonHelper.getGSon().toJson(requestBean) + "---" + "result:" + errCode + "--" + msg);
        }

    }

    protected void callbackFail(int errCode, String errMsg) {
        HashMap map = new HashMap(2);
        map.put("code", errCode);
        map.put("message", errMsg);
        // The error goes out as a JSON object with code and message keys tied to the request id
        // under the tag ERROR; for example, code 1 with message denied becomes an object holding
        // those two entries.
        requestCallBack.onFail(requestBean.requestId, "ERROR", GSonHelper.getGSon().toJson(map), null);
        uploadLog(errCode, errMsg);
        finish();
    }


    protected void callbackSuccess(HashMap result) {
        requestCallBack.onSuccess(requestBean.requestId, null, result);
        finish();
    }

    protected void finish() {
        // Tells the delegate callback that this request id is done. It depends on init having run,
        // because requestBean and delegateCallBack are only set there.
        delegateCallBack.onCallFinish(requestBean.requestId);
    }

    @Override
    @Nullable
    public void init(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack) {
        this.activity = activity;
        this.requestCallBack = requestCallBack;
        this.requestBean = requestBean;
        this.delegateCallBack = delegateCallBack;
        // The fields are assigned first so that onCreate can already call callbackSuccess or
        // callbackFail.
        onCreate(activity, requestBean, requestCallBack, delegateCallBack);
    }

    public abstract void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack);

    @Override
    @Nullable
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    @Nullable
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init() {

    }
}
