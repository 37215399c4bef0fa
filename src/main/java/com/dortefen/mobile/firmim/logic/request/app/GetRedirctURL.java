/*
 * Asks the getRedirctURL endpoint for a redirect address and reports the redirectURL field of a
 * JSON object reply as a String.
 */
package com.dortefen.mobile.firmim.logic.request.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetRedirctURL extends BaseRequest {
    public GetRedirctURL(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/h5/learning/getRedirctURL";
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        // No parameters are inspected here; params and header go unchanged to the inherited
        // getStringResponse.
        getStringResponse(loadType, tag, params, header);
    }

    @Override
    public void onResult(String loadType, Object result, HashMap other) {
        // Only a JSON object reply gives a result. Any other reply is reported as EMPTY_RESULT.
        if (result != null && result instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) result;
            if (jsonElement.isJsonObject()) {
                JsonObject object = jsonElement.getAsJsonObject();
                // The value is read with getAsString, so a JSON number or boolean in redirectURL
                // is also turned into text; for example true becomes "true".
                String url = object.get("redirectURL").getAsString();
                reportSuccess(loadType, url,null);
                return;
            }
        }
        // A null reply, a non-JSON value or any JSON that is not an object ends here.
        ErrorCode err = ErrorCode.EMPTY_RESULT;
        reportFail(loadType, "" + err.getValue(), err.getMessage(),null);
    }
}
