/*
 * Shares a schedule item by packing appId, topicId, toUsers and data into a ParamsArrayList under
 * those same keys and sending it through SDKManager's card request cardShare, with null as the
 * first argument. Failure passes only the message to callback.onResultError. Success returns a
 * Bundle whose only entry is "isSuccess" set to true. A null callback is allowed: the share still
 * runs and the result is dropped.
 */
package com.dortefen.mobile.imkit.router;

import android.os.Bundle;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.im.IScheduleShareService;

import java.util.HashMap;

@Route(path = "/im/scheduleShare")
public class IMScheduleShareService implements IScheduleShareService {

    private static final String TAG = "IMScheduleShareService";

    @Override
    public void init() {

    }

    @Override
    public void scheduleShare(String appId, String topicId, String toUsers, String data, IRouterResult<Bundle> callback) {
        // The arguments go in as given and unchecked, in the order appId, topicId, toUsers, data.
        ParamsArrayList paramsList = new ParamsArrayList();
        paramsList.addString("appId", appId);
        paramsList.addString("topicId", topicId);
        paramsList.addString("toUsers", toUsers);
        paramsList.addString("data", data);
        SDKManager.getInstance().getCardRequest().cardShare(null, paramsList, new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String traceId, String errorCode, String msg, HashMap ext) {
                // The errorCode and traceId are not forwarded; the caller sees only msg.
                if (callback != null) {
                    callback.onResultError(msg);
                }
            }

            @Override
            public void onUIThreadSuccess(String traceId, Object returnValue, HashMap ext) {
                // This local Bundle shadows the data parameter inside the callback, and
                // returnValue is never read.
                Bundle data = new Bundle();
                data.putBoolean("isSuccess", true);
                if (callback != null) {
                    callback.onResultOk(data);
                }
            }
        });
    }
}
