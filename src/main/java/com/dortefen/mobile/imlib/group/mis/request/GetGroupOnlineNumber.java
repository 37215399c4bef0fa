/*
 * Requests the onlineNumber endpoint and maps the JSON object it returns onto a GroupNumberModel,
 * which goes to the callback as is. Responses that are not JSON objects fail with the empty-result
 * code.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.group.GroupNumberModel;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetGroupOnlineNumber extends BaseRequest {

    public GetGroupOnlineNumber(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/onlineNumber";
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
                // Gson fills only fields whose names match the object's keys; unmatched keys are
                // skipped and absent fields keep their defaults, so a reply with none of the
                // expected keys still succeeds.
                GroupNumberModel groupNumberModel = GSonHelper.getGSon().fromJson(jObj, GroupNumberModel.class);
                if(groupNumberModel == null) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }

                reportSuccess(tag, groupNumberModel, null);
                return;
            }
        }
        // Reached for any non-object response, including a JSON array or JSON null.
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
