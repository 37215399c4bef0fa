/*
 * Fetches information for several users at once and reports the list of DUserInfo objects to the
 * callback. onResult requires a top-level JSON array, maps it with the shared Gson instance, and
 * treats a non-array or empty reply as the empty-result error. Unlike the single-user request,
 * entries are not checked for a userTag, and nothing is stored locally.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.DUserInfo;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.List;

public class GetUserInfoByBspIds extends BaseRequest {
    public GetUserInfoByBspIds(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/user/getUserInfoByBspIds";
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        // A JSON object reply fails here, even one that wraps an array, because only a bare array
        // is accepted.
        if (result == null || !(result instanceof JsonElement) || !((JsonElement) result).isJsonArray()) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        JsonArray contentArray = ((JsonElement) result).getAsJsonArray();
        List<DUserInfo> dUserInfos = GSonHelper.getGSon().fromJson(contentArray, new TypeToken<List<DUserInfo>>(){}.getType());
        // A reply of [] yields an empty list and is reported as a failure, not as success with no
        // users.
        if (dUserInfos == null || dUserInfos.size() == 0) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        reportSuccess(reqTag, dUserInfos, null);
    }
}
