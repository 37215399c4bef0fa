/*
 * Sends the two dual-SDK requests of ISwitchIMCenter to the app server. Each public call hands
 * request its HTTP method, path and, for the mode query only, a result type. request queues a
 * MyRequestRunnable2 under ipcInfo through BaseRequestCenter.execute. When the task runs, it
 * builds a SwitchRequest that fetches the string response, turns a JSON result into that type with
 * the shared Gson, and reports success to the callback. The center is a lazily created singleton.
 */
package com.dortefen.mobile.immanager.config;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.request.ISwitchIMCenter;
import com.dortefen.mobile.imlib.request.model.SdkConfigState;
import com.dortefen.mobile.lib.net.MyRequestRunnable2;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * The app server's dual-SDK settings: getDualSdkMode reads the user's SDK config (SdkConfigState),
 * disturb sets whether the server pushes wchat messages ("status" 1 on, 2 off). Each request is
 * queued under ipcInfo; the out list is its body, the inner list its query.
 */
public class SwitchSdkCenter extends BaseRequestCenter implements ISwitchIMCenter {

    /**
     * volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile SwitchSdkCenter instance;

    private SwitchSdkCenter() {
    }

    public static SwitchSdkCenter getInstance() {
        if (instance == null) {
            synchronized (SwitchSdkCenter.class) {
                // The second check under the lock stops two racing threads from each creating an
                // instance.
                if (instance == null) {
                    instance = new SwitchSdkCenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void disturb(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IRequestTaskCallBack callBack) {
        // With a null result type, onResult passes the response to the callback unconverted.
        request("POST", "/wms/dualsdk/disturb", null, eid, ipcInfo, out, inner, callBack);
    }

    @Override
    public void getDualSdkMode(String eid, String ipcInfo, ParamsArrayList out, ParamsArrayList inner, IRequestTaskCallBack callBack) {
        // Passing SdkConfigState.class makes onResult convert a JsonElement result into that
        // model.
        request("GET", "/wms/dualsdk/mode", SdkConfigState.class, eid, ipcInfo, out, inner, callBack);
    }

    private void request(final String method, final String path, final Class<?> resultType, String eid, String ipcInfo,
                         ParamsArrayList out, ParamsArrayList inner, IRequestTaskCallBack callBack) {
        execute(ipcInfo, new MyRequestRunnable2(eid, ipcInfo, inner, out, callBack) {
            @Override
            public void run() {
                // The request is built only when the queued task runs, with the runnable's own
                // callback and parameter fields.
                new SwitchRequest(method, path, resultType, callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    private static final class SwitchRequest extends BaseRequest {
        private final Class<?> resultType;

        SwitchRequest(String method, String path, Class<?> resultType, IRequestCallBack callback) {
            super(callback);
            mMethod = method;
            // The full url is the configured server address plus the path, so disturb posts to IP
            // + "/wms/dualsdk/disturb".
            mUrl = AppConstant.NetConfig.IP + path;
            this.resultType = resultType;
        }

        @Override
        public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
            getStringResponse(requestID, tag, urlParams, bodyParams);
        }

        @Override
        public void onResult(String requestID, Object result, HashMap headers) {
            // Conversion needs both a result type and a JsonElement result; any other result goes
            // on as it came.
            if (resultType != null && result instanceof JsonElement) {
                result = GSonHelper.getGSon().fromJson((JsonElement) result, resultType);
            }
            reportSuccess(requestID, result, headers);
        }
    }
}
