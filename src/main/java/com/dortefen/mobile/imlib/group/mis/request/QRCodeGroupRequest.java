/*
 * Asks the group-qr endpoint for its url value and reports that string alone; any other response
 * shape is reported as an empty-result failure.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class QRCodeGroupRequest extends BaseRequest {

    public QRCodeGroupRequest(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/api/group-qr/actions/get-qr";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        // The check is on JsonObject itself and requires url to be a primitive, so a JSON-null or
        // nested url takes the failure path instead of throwing in getAsString.
        if(response instanceof JsonObject && ((JsonObject)response).has("url")
                && ((JsonObject)response).get("url").isJsonPrimitive()) {
            // A numeric or boolean url is still turned into its string form by getAsString.
            String url = ((JsonObject)response).get("url").getAsString();

            reportSuccess(tag, url, null);
        } else {
            // Responses that are not a JsonObject carrying a "url" value reach this failure path.
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
