/*
 * Fetches the dynamic URL for one page module from the getDynamicURL endpoint. execute stores the
 * page group and page name taken from the header. onResult uses them to pick the matching entry
 * out of the JSON object reply. Because they share these fields, execute must run before onResult
 * on the same instance.
 */
package com.dortefen.mobile.firmim.logic.request.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import java.util.HashMap;

/**
 * description: 获取对应模块动态化url
 */
public class GetAppUrl extends BaseRequest {
    private String pageGroup;
    private String pageName;

    public GetAppUrl(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/h5/url/getDynamicURL";
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        // The header must be non-null and hold at least two entries, group first and name second,
        // and each value must be a String. Otherwise the get or the cast throws here, before any
        // request is sent.
        pageGroup = (String) header.get(0).mValue;
        pageName = (String) header.get(1).mValue;
        getStringResponse(loadType, tag, params, header);
    }

    @Override
    public void onResult(String loadType, Object result, HashMap other) {
        if (result != null && result instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) result;
            if (jsonElement.isJsonObject()) {
                JsonObject object = jsonElement.getAsJsonObject();
                // For example, group home and name banner give the key home.banner. If that key is
                // missing, get returns null and the next call throws; the catch turns this into
                // EMPTY_RESULT.
                String key = pageGroup + "." + pageName;
                try {
                    String version = object.get(key).getAsString();
                    reportSuccess(loadType, version,null);
                    return;
                } catch (Exception e) {
                    ErrorCode err = ErrorCode.EMPTY_RESULT;
                    reportFail(loadType, "" + err.getValue(), err.getMessage(),null);
                    return;
                }
            }
            ErrorCode err = ErrorCode.EMPTY_RESULT;
            reportFail(loadType, "" + err.getValue(), err.getMessage(),null);
            return;
        }
        ErrorCode err = ErrorCode.EMPTY_RESULT;
        reportFail(loadType, "" + err.getValue(), err.getMessage(),null);
    }
}
