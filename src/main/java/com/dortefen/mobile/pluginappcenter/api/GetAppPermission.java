/*
 * Fetches permission entries for web apps and reports only the entry whose appId matches the
 * requested one. execute stores the first body parameter as appId before sending, so onResult can
 * pick the matching PermissionBean out of the returned array. A missing, non-array or unmatched
 * response is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.pluginappcenter.api;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;
import com.dortefen.mobile.pluginappcenter.model.PermissionBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GetAppPermission extends BaseRequest {
    // 请求参数
    private String appId;

    public GetAppPermission(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/h5/getAppPermission";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        // Assumes the first body parameter exists and holds the appId String, which
        // getWebAppPermission supplies. appId must be set here before the response is handled.
        RequestParams aid = bodyParams.get(0);
        appId = (String)aid.mValue;

        getStringResponse(requestID, tag, urlParams, bodyParams);
    }

    @Override
    public void onResult(String requestID, Object rspObj, HashMap dataCached) {
        if (rspObj != null && rspObj instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) rspObj;

            if (jsonElement.isJsonArray()) {
                JsonArray resultArray = jsonElement.getAsJsonArray();

                Type type = new TypeToken<ArrayList<PermissionBean>>() {
                }.getType();
                ArrayList<PermissionBean> list = GSonHelper.getGSon().fromJson(resultArray, type);

                if (null == list) {
                    ErrorCode code = ErrorCode.EMPTY_RESULT;
                    reportFail(requestID, code.getValue() + "", code.getMessage(), null);
                    return;
                }

                PermissionBean target;
                // A linear scan that skips null entries and stops at the first match;
                // TextUtils.equals treats two nulls as equal. For appId "a1" and entries with
                // appIds "a0" and "a1", the second entry is reported.
                for (int i = 0; i < list.size(); i++) {
                    target = list.get(i);
                    if (target == null) {
                        continue;
                    }

                    if (TextUtils.equals(appId, target.getAppId())) {
                        reportSuccess(requestID, target, null);
                        return;
                    }
                }

                // Reached when the array is empty or when no entry carries the requested appId.
                ErrorCode code = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, code.getValue() + "", code.getMessage(), null);
                return;
            }

        }

        // The response was missing or was not a JSON array.
        ErrorCode code = ErrorCode.EMPTY_RESULT;
        reportFail(requestID, code.getValue() + "", code.getMessage(), null);
    }
}
