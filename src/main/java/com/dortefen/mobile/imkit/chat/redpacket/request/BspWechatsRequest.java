/*
 * Network request for the /rpt/bspwechats endpoint, built with two headers: a SHA digest of the
 * stored pub_key value and the caller's sign. It fetches a string response and turns the JSON
 * reply into either a failure or a success report. A reply that is null, not a JsonElement, or has
 * isSucceed equal to "2" is reported as the EMPTY_RESULT error. Otherwise openId is sent as the
 * main result, and both openId and nickName are placed in the extra map.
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

public class BspWechatsRequest extends BaseRequest {

    public BspWechatsRequest(IRequestCallBack requestCallBack, String sign) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/rpt/bspwechats";
        // An exception while digesting or adding headers is only printed, so the constructor still
        // completes and any header not yet added stays absent.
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
        // The reply must be a JSON object carrying isSucceed; openId and nickName are read only
        // after the isSucceed check, since a failure reply may lack them.
        JsonObject object = ((JsonElement) jsonObj).getAsJsonObject();
        String isSucceed = object.get("isSucceed").getAsString();
        // TextUtils.equals compares by content, so only the exact string "2" takes this branch;
        // any other value, such as "1", goes on to the success path.
        if(TextUtils.equals(isSucceed,"2")){
            ErrorCode error = ErrorCode.EMPTY_RESULT ;
            reportFail(methodName, error.getValue() + "", error.getMessage(), null);
            return ;
        }
        String openId = object.get("openId").getAsString();
        String nickName = object.get("nickName").getAsString();
        HashMap<String, String> jsonMap = new HashMap<>();
        jsonMap.put("openId", openId);
        jsonMap.put("nickName", nickName);

        // openId is reported twice: as the direct result and inside the map, where nickName also
        // travels.
        reportSuccess(methodName, openId, jsonMap);
    }
}
