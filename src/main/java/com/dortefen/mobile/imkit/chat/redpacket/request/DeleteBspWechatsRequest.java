/*
 * Network request for the /rpt/bspwechats/delete endpoint. The constructor sets the URL, adds a
 * pkws header holding the SHA digest of the stored pub_key value, and adds the caller's sign
 * header; execute asks for a string response. onResult maps the JSON reply to a report: a missing
 * or non-JsonElement reply, or isSucceed equal to "2", is reported as EMPTY_RESULT.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class DeleteBspWechatsRequest extends BaseRequest {

    public DeleteBspWechatsRequest(IRequestCallBack requestCallBack, String sign) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/rpt/bspwechats/delete";
        // Exceptions here are only printed; the constructor still returns normally.
        try {
            mHeader.addString("pkws", SHA.digest(SpHelper.getInstance().getString("pub_key")));
            mHeader.addString("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(String methodName, Object postBody, ParamsArrayList urlParams, ParamsArrayList headParams) {
        getStringResponse(methodName, postBody, urlParams, headParams);
    }

    @Override
    public void onResult(String methodName, Object jsonObj, HashMap others) {
        if (jsonObj == null || !(jsonObj instanceof JsonElement)) {
            ErrorCode error = ErrorCode.EMPTY_RESULT ;
            reportFail(methodName, error.getValue() + "", error.getMessage(), null);
            return ;
        }
        JsonObject object = ((JsonElement) jsonObj).getAsJsonObject();
        String isSucceed = object.get("isSucceed").getAsString();
        // Only the exact string "2" is treated as failure; every other isSucceed value counts as
        // success.
        if(TextUtils.equals(isSucceed,"2")){
            ErrorCode error = ErrorCode.EMPTY_RESULT ;
            reportFail(methodName, error.getValue() + "", error.getMessage(), null);
            return ;
        }
        // The isSucceed string itself is the result, with no extra map; for example, a reply
        // {"isSucceed":"1"} reports "1".
        reportSuccess(methodName, isSucceed, null);
    }
}
