/*
 * Reports a click on a mobile app with a GET to the logReport endpoint. execute scans the request
 * parameters for appId and appName and keeps them in fields before sending. onSuccess parses the
 * raw string reply itself and, only when the response code is "1", passes the payload to onResult,
 * which reports success. The fields are set in execute and read afterwards, so execute must run
 * before the reply arrives.
 */
package com.dortefen.mobile.firmim.logic.request.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.ResponseBean;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.NullStringToEmptyAdapterFactory;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import java.util.HashMap;

/**
 * description: 手机应用点击计数
 */
public class AppClick extends BaseRequest {
    /**
     * Each field holds the last String value seen for its key in execute. It stays null if the key
     * is absent or its value is not a String.
     */
    String appId;
    String appName;

    public AppClick(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/api/app/logReport";
    }

    private void logInfo(String msg) {
        String info = "appID :" + appId;
        String info1 = "appName :" + appName;
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                RequestParams p = params.get(i);

                if (p.mValue != null && p.mValue instanceof String) {
                    String value = (String) p.mValue;
                    if ("appId".equals(p.mKey)) {
                        appId = value;
                    } else if ("appName".equals(p.mKey)) {
                        appName = value;
                    }
                }

            }
        }
        getStringResponse(loadType, tag, params, header);
    }

    @Override
    public void onResult(String loadType, Object result, HashMap other) {
        logInfo("AppClick update Success!");
        reportSuccess(loadType, result,null);
    }

    @Override
    public void onSuccess(String loadType, Object result, HashMap other) {
        if (result != null && result instanceof String) {
            // A new Gson with NullStringToEmptyAdapterFactory registered is built for each reply,
            // and the string is read into a ResponseBean.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
            ResponseBean responseBean = gson.fromJson((String) result, ResponseBean.class);
            // Only code "1" leads on to onResult. A different code, a null bean or a non-String
            // reply ends here without any call to reportSuccess or reportFail from this method.
            if (responseBean != null && ("1".equals(responseBean.code))) {
                onResult(loadType, responseBean.data, responseBean.toHashMap());
                return;
            }
            logInfo("AppClick update fault!");
        }
    }
}
