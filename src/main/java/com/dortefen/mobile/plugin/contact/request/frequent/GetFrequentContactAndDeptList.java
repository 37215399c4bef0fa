/*
 * Retrieves the combined list of frequent contacts and departments. onResult turns the JSON object
 * reply into DFrequentList, converts it with toFrequentList, caches the users part and returns the
 * FrequentList. Any reply that is not a JSON object, or that yields no bean, is reported as
 * EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.frequent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.DFrequentList;
import com.dortefen.mobile.plugin.contact.bean.FrequentList;

import java.util.HashMap;

public class GetFrequentContactAndDeptList extends BaseRequest {
    public GetFrequentContactAndDeptList(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/api/frequent/getFrequentContactAndDeptList";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        // Arrays, primitives, null and non-JsonElement replies all fall through to the
        // empty-result failure.
        if (json instanceof JsonElement && ((JsonElement) json).isJsonObject()) {
            JsonObject ele = ((JsonElement) json).getAsJsonObject();
            DFrequentList bean = GSonHelper.getGSon().fromJson(ele, DFrequentList.class);
            // Only a null bean fails. An object with missing fields still passes and reaches
            // toFrequentList.
            if (bean == null) {
                reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            } else {
                FrequentList frequentList = bean.toFrequentList();
                // Only frequentList.users is handed to the cache here. The whole list, departments
                // included, still goes to the caller.
                IMUserHelper.getInstance().putInDB(frequentList.users);
                reportSuccess(bid, frequentList, null);
            }
        } else {
            reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
