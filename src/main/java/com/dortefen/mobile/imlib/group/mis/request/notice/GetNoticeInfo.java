/*
 * Loads the details of one group notice with a GET request and reports them as a Notice. execute
 * forwards the request id and parameters to the inherited getStringResponse, and onResult checks
 * that the reply is a JSON object before mapping it with the shared Gson. Every rejected path
 * reports EMPTY_RESULT under the same request id.
 */
package com.dortefen.mobile.imlib.group.mis.request.notice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.group.detail.Notice;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 描述：
 *        公告详情
 */
public class GetNoticeInfo extends BaseRequest {

    /**
     * Construct a default BaseRequest object.
     *
     * @param callBack The IRequestCallBack of this request object.
     */
    public GetNoticeInfo(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/wms/groups/notices/info";
        mMethod = "GET";
    }

    @Override
    public void execute(String requestId, Object object, ParamsArrayList headerParams, ParamsArrayList bodyParamMap) {
        getStringResponse(requestId, object, headerParams, bodyParamMap);

    }

    @Override
    public void onResult(String requestId, Object object, HashMap responseHeaders) {
        Notice notice;
        if (object instanceof JsonElement) {
            JsonElement json = (JsonElement) object;
            if(json.isJsonObject()){
                JsonObject jsonObject = json.getAsJsonObject();
                 // Gson fills Notice fields by matching member names, so keys the class does not
                 // declare are ignored and absent ones keep their defaults.
                 notice = GSonHelper.getGSon().fromJson(jsonObject, Notice.class);
                // A null Notice is reported as EMPTY_RESULT instead of being passed on to the
                // success callback.
                if(notice == null) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(requestId, errorCode.getValue()+"", errorCode.getMessage(), null);
                } else {
                    reportSuccess(requestId, notice, null);
                }
            } else {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestId, errorCode.getValue()+"", errorCode.getMessage(), null);
            }

        } else{
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestId, errorCode.getValue()+"", errorCode.getMessage(), null);
        }
    }
}
