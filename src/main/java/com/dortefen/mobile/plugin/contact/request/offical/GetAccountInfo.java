/*
 * Requests one official account's details and hands back the reply deserialized into an
 * OfficialBean. Unlike the contact requests, it writes nothing to the local database. Non-object
 * replies and null beans both end in EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.offical;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 获得公众账号信息
 */
public class GetAccountInfo extends BaseRequest {
    public GetAccountInfo(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/official/officialClient/getOfficialManagerInfo";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        // Only a JSON object is parsed. Any other reply type gets the same EMPTY_RESULT code as a
        // null bean, so callers cannot tell the two cases apart.
        if (json != null && json instanceof JsonElement && ((JsonElement) json).isJsonObject()) {
            JsonObject ele = ((JsonElement) json).getAsJsonObject();
            final OfficialBean bean = GSonHelper.getGSon().fromJson(ele, OfficialBean.class);
            // Gson returns null only when it has nothing to map. A partly filled object still
            // passes this check.
            if (bean == null) {
                reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            } else {
                // The bean is passed on exactly as Gson built it, with no field checks. Fields
                // absent from the reply keep Gson's defaults.
                reportSuccess(bid, bean, null);
            }
        } else {
            reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
