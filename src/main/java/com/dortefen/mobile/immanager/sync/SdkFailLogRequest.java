/*
 * Uploads a message to the SDK failure log endpoint. uploadLog wraps the text in a "message" body
 * parameter and queues a MyRequestRunnable through AsyncTaskManager under the given tag. When that
 * task runs it builds a new request with the callback and fetches a string response. Any result
 * counts as success and is logged with the tag.
 */
package com.dortefen.mobile.immanager.sync;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class SdkFailLogRequest extends BaseRequest {

    SdkFailLogRequest(IRequestCallBack callback) {
        super(callback);
        mUrl = AppConstant.NetConfig.IP + "/wms/dualsdk/fail";
    }

    public static void uploadLog(final String requestID, final String tag, String message, IRequestUICallBack callback) {
        ParamsArrayList param = new ParamsArrayList();
        param.addString("message", message);

        // The tag serves both as the AsyncTaskManager task type and as the request tag; urlParams
        // is null.
        execute(tag, new MyRequestRunnable(requestID, tag, null, param, callback) {


            @Override
            public void run() {
                // urlParams, bodyParams and callback are read from MyRequestRunnable inside run.
                new SdkFailLogRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object tag, HashMap params) {
        // Unlike the sync requests, the tag is passed back with the success; the tag must not be
        // null, since toString is called on it.
        reportSuccess(requestID, tag, null);
        Log4Utils.d("SdkFailLogRequest", tag.toString());
    }

    /**
     * Hands the runnable to the AsyncTaskManager singleton under the given type.
     */
    public static void execute(String type, MyRunnable runnable) {

        AsyncTaskManager.getInstance().executeTask(type, runnable);
    }
}
