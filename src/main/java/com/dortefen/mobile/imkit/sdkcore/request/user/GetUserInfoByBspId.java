/*
 * Fetches a single user's information and reports it to the callback as a DUserInfo. onResult
 * requires a JSON object and maps it with the shared Gson instance. It accepts the result only
 * when userTag is non-empty, so a reply that parses but lacks a usable userTag still counts as a
 * failure. Nothing is stored locally.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetUserInfoByBspId extends BaseRequest {
    public GetUserInfoByBspId(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/user/getUserInfoByBspId";
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        // The null test is also covered by instanceof. Any non-object reply, such as an array,
        // fails here.
        if (result == null || !(result instanceof JsonElement) || !((JsonElement) result).isJsonObject()) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        JsonObject contentArray = ((JsonElement) result).getAsJsonObject();
        DUserInfo dUserInfo = GSonHelper.getGSon().fromJson(contentArray, DUserInfo.class);
        // TextUtils.isEmpty is true for both a null and a zero-length userTag, so a mapped
        // DUserInfo with either is rejected with the empty-result error.
        if (dUserInfo == null || TextUtils.isEmpty(dUserInfo.userTag)) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        reportSuccess(reqTag, dUserInfo, null);
    }
}
