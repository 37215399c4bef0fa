/*
 * Lazily created singleton that sends the BI v3 permission request. getBIVP3Permission turns a tag
 * into an appId body parameter and passes the tag on as the request id. getAppPermission wraps a
 * GetV3BIPermission in a runnable given to the base class's execute, so the callback gets that
 * request's result.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.bi.permission;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 *  bi v3版本接口
 */
public class BIVP3NetCenter extends BaseRequestCenter {
    private static BIVP3NetCenter mInstance = null;

    private BIVP3NetCenter() {
    }

    private void getAppPermission(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                GetV3BIPermission getPermission = new GetV3BIPermission(callback);
                getPermission.execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Double-checked locking creates the single instance on the first call; later calls return the
     * stored one.
     */
    public static BIVP3NetCenter getInstance() {
        if (mInstance == null) {
            synchronized (BIVP3NetCenter.class) {
                if (mInstance == null) {
                    mInstance = new BIVP3NetCenter();
                }
            }
        }
        return mInstance;
    }


    public void getBIVP3Permission(String tag,IRequestUICallBack callback){
        ParamsArrayList params = new ParamsArrayList();
        // Only the two known tags add an appId. Any other tag sends an empty body parameter list.
        if(TextUtils.equals(tag,"BIVP3Permission")){
            params.addString("appId","vpbi3");
        }else if(TextUtils.equals(tag,"biDailyPermission")){
            params.addString("appId","vpribao");
        }
        // The tag becomes the request id, while the execute tag is empty and there are no URL
        // parameters.
        getAppPermission(tag,"",null,params,callback);
    }
}
