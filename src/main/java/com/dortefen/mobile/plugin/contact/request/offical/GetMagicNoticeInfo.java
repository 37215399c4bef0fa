/*
 * Fetches notice information with an HTTP GET and parses the JSON object reply into a MagicNotice
 * for the caller, without caching it. Non-object replies and null results both end in
 * EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.offical;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.MagicNotice;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获得管家信息
 */
public class GetMagicNoticeInfo extends BaseRequest {
    public GetMagicNoticeInfo(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/tac/comments/noticer";
        // Only this request in the document sets the method. The others keep whatever BaseRequest
        // uses by default, so the args here travel as a GET request.
        mMethod = "GET";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        // Any reply that is not a JSON object, including null, is treated as empty.
        if (json != null && json instanceof JsonElement && ((JsonElement) json).isJsonObject()) {
            JsonObject ele = ((JsonElement) json).getAsJsonObject();
            final MagicNotice info = GSonHelper.getGSon().fromJson(ele, MagicNotice.class);
            if (info == null) {
                reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            } else {
                // The MagicNotice is passed as Gson built it. Missing fields keep their defaults
                // and are not validated.
                reportSuccess(bid, info, null);
            }
        } else {
            reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
