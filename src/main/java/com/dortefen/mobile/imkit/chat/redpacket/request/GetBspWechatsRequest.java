/*
 * Network request for /rpt/bspwechats/get. It sets the URL, adds the pkws header (SHA digest of
 * the stored pub_key value) and the caller's sign header, then fetches a string response. In
 * onResult it maps the JSON object onto a BspIdWeChat through a fresh Gson. The mapped object
 * becomes the success result only when its nickName is non-empty; a missing reply, a
 * non-JsonElement reply or an empty nickName all report EMPTY_RESULT.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.redpacket.domain.BspIdWeChat;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetBspWechatsRequest extends BaseRequest {

    public GetBspWechatsRequest(IRequestCallBack requestCallBack, String sign) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/rpt/bspwechats/get";
        // Header-building exceptions are printed only, and construction still completes.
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
        // A new Gson instance is used here rather than the shared GSonHelper one used by the other
        // red-packet requests, so any configuration that shared instance carries does not apply.
        BspIdWeChat bspIdWeChat = new Gson().fromJson(object, BspIdWeChat.class);
        // TextUtils.isEmpty treats null and "" alike, so a reply lacking nickName fails here just
        // as an empty one does.
        if(TextUtils.isEmpty(bspIdWeChat.nickName)){
            ErrorCode error = ErrorCode.EMPTY_RESULT ;
            reportFail(methodName, error.getValue() + "", error.getMessage(), null);
            return ;
        }
        reportSuccess(methodName,bspIdWeChat,null);
    }
}
