/*
 * Requests a per-user configuration value with GET from the gray getUserConf endpoint and reports
 * it according to busType. onResult pulls the "conf" string from a JSON object response; "urgent"
 * turns it into a boolean, the two other keys pass the raw string through. An empty busType
 * reports failure "-3", and a result that is not a JSON object reports the EMPTY_RESULT error.
 */
package com.dortefen.mobile.imkit.conversation;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class ReqGetConf extends BaseRequest {

    public static final String URGENT_KEY = "urgent";
    public static final String WEBVIEW_NO_TITLEBAR_DOMAINS_KEY = "webviewNoTitlebarDomains";
    public static final String QUICK_LIST_KEY = "quickList";

    /**
     * Chooses how onResult reports the value; it is only set in the constructor.
     */
    private String busType = "";

    public ReqGetConf(@NotNull IRequestCallBack callBack, String busType) {
        super(callBack);
        this.busType = busType;
        mMethod = "GET";
        mUrl = AppConstant.NetConfig.IP + "/auth/gray/getUserConf";
    }

    @Override
    public void execute(String requestId, Object data, ParamsArrayList paramsArrayList, ParamsArrayList headersArrayList) {
        // The response is fetched as a string and parsed before onResult receives it as a
        // JsonElement.
        getStringResponse(requestId, data, paramsArrayList, headersArrayList);
    }

    /**
     * Defaults to showing: null or "" gives true, "0" gives false, and any other value such as "1"
     * gives true.
     */
    public boolean isShowUrgent(String conf) {
        String settings = conf;
        if (settings == null || TextUtils.isEmpty(settings)) {
            return true;
        } else {
            return !TextUtils.equals("0", conf);
        }
    }

    @Override
    public void onResult(String id, Object result, HashMap extraData) {
        if (result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                String conf = null;
                // conf stays null when the key is missing or holds JSON null, which isShowUrgent
                // treats as true.
                if (element.getAsJsonObject().get("conf") != null && element.getAsJsonObject().get("conf") != JsonNull.INSTANCE) {
                    conf = element.getAsJsonObject().get("conf").getAsString();
                } else {
                    conf = null;
                }
                if (!TextUtils.isEmpty(busType)) {
                    switch (busType) {
                        case URGENT_KEY:
                            boolean isShowUrgent = isShowUrgent(conf);
                            reportSuccess(id, isShowUrgent, null);
                            break;
                        case WEBVIEW_NO_TITLEBAR_DOMAINS_KEY:
                            reportSuccess(id, conf, null);
                            break;
                        case QUICK_LIST_KEY:
                            reportSuccess(id, conf, null);
                            break;
                        // An unknown busType returns without reporting success or failure.
                        default:
                            break;
                    }
                    return;
                } else {
                    reportFail(id, "-3", "必须参数 busType 为null ", null);
                    return;
                }
            }
        }
        // Reached when the result is not a JsonElement or not a JSON object.
        reportFail(id, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }
}
