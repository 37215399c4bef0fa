/*
 * Asks the server whether a group notice has been read and turns the reply into a Boolean. The
 * constructor fixes the endpoint and the GET method, execute hands the caller's identifier,
 * argument and parameters to the inherited getStringResponse, and onResult maps the parsed reply
 * to reportSuccess or reportFail under the same identifier.
 */
package com.dortefen.mobile.imlib.group.mis.request.notice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class CheckNoticeIsRead extends BaseRequest {

    /**
     * Construct a default BaseRequest object.
     *
     * @param callBack The IRequestCallBack of this request object.
     */
    public CheckNoticeIsRead(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/wms/groups/notices/action/isRead";
        mMethod = "GET";
    }

    @Override
    public void execute(String identify, Object argument, ParamsArrayList headerParams, ParamsArrayList bodyParamMap) {
        getStringResponse(identify, argument, headerParams, bodyParamMap);
    }

    @Override
    public void onResult(String identify, Object object, HashMap responseHeaders) {
        boolean isSuccess = false;
        if (object instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) object;
            if (jsonElement.isJsonObject()){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // Only an integer isRead of exactly 1 counts as read: {"isRead":1} reports true,
                // while 0 or any other number reports false.
                isSuccess = jsonObject.get("isRead").getAsInt() == 1;
                reportSuccess(identify, isSuccess, null);
            } else {
                // A JSON array, primitive or null, like a result that is not JSON at all (below),
                // is reported as EMPTY_RESULT, with its numeric value turned into a string code.
                ErrorCode error = ErrorCode.EMPTY_RESULT;
                reportFail(identify, error.getValue() + "", error.getMessage(), null);
            }
        }else {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(identify, error.getValue() + "", error.getMessage(), null);
        }
    }
}
