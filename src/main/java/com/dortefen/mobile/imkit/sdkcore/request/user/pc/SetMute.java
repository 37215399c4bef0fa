/*
 * Sends the mute-setting request to the set/mute path under the configured server address and
 * reports the reply as a string. execute forwards to the inherited getStringResponse. onResult
 * then reports an EMPTY_RESULT failure when the result is null or not a JSON element, and
 * otherwise a success carrying the reply text.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user.pc;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class SetMute extends BaseRequest {
    public SetMute(IRequestCallBack requestCallBcak) {
        super(requestCallBcak);
        // mMethod is left as the base class sets it, unlike GetPcState, which sets GET itself; the
        // new mute value comes from the caller's params.
        mUrl = AppConstant.NetConfig.IP + "/wms/users/set/mute";
    }

    @Override
    public void execute(String handlerTag, Object handlerObject, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(handlerTag, handlerObject, params, headers);
    }

    @Override
    public void onResult(String handlerTag, Object handlerObject, HashMap headers) {
        if (handlerObject == null || !(handlerObject instanceof JsonElement)) {
            reportFail(handlerTag, "" + ErrorCode.EMPTY_RESULT.getValue(), ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        JsonElement elements = (JsonElement) handlerObject;
        // A JSON primitive is reported as its text; an object or array, on which Gson's getAsString
        // throws, as its JSON text.
        String name = elements.isJsonPrimitive() ? elements.getAsString() : elements.toString();
        reportSuccess(handlerTag, name, null);
    }
}
