/*
 * Queries the userInGroup endpoint and reports the inGroup value of the returned JSON object as a
 * String; non-object responses fail with the empty-result code.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class UserInGroupRequest extends BaseRequest {

    public UserInGroupRequest(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/userInGroup";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        if(response instanceof JsonElement) {
            JsonElement ele = (JsonElement) response;
            if(ele.isJsonObject()) {
                JsonObject jObj = ele.getAsJsonObject();
                // inGroup must be present; getAsString turns a JSON true or 1 into "true" or "1",
                // so callers compare strings rather than booleans.
                String inGroup = jObj.get("inGroup").getAsString();

                reportSuccess(tag, inGroup, null);

                return;
            }
        }
        // Reached for arrays, JSON null and non-JSON responses alike.
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
