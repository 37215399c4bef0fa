/*
 * Looks up, by GET, the buildings where meeting rooms are located and decodes the reply into
 * FilterBaseBean. The constructor fixes the method and URL, and execute passes the caller's
 * headers and params on to getStringResponse. Success carries the decoded bean; any unusable reply
 * is reported as EMPTY_RESULT.
 */
package com.dortefen.mis.schedule.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dortefen.mis.schedule.model.meeting.FilterBaseBean;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 查询会议室所在楼信息<br></br>
 */
public class MeetingBuildingRequest extends BaseRequest {


    public MeetingBuildingRequest(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        this.mMethod = "GET";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/meeting/location/list";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object response, HashMap obj) {
        // A null reply, or any value that is not a JsonElement, is reported as EMPTY_RESULT
        // without parsing.
        if (response instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) response;
            Gson gson = GSonHelper.getGSon();
            // getAsJsonObject expects the reply to be a JSON object. Gson fills FilterBaseBean
            // from matching field names and leaves unmatched fields at their defaults, so an empty
            // object {} still yields a non-null bean and a success.
            FilterBaseBean result = gson.fromJson(jsonElement.getAsJsonObject(), FilterBaseBean.class);
            if (result != null) {
                reportSuccess(action, result, null);
            } else {
                reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            }
        } else {
            reportFail(action, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
