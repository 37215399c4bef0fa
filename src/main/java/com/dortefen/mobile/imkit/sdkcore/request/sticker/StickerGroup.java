/*
 * Fetches one sticker group by id and hands it to the request callback as a DStickerGroup. The
 * constructor fixes the method and builds the URL, and execute asks the base class for a string
 * response. onResult checks that the parsed reply is a JSON object, maps it with the shared Gson
 * instance, and reports either success or the empty-result error.
 */
package com.dortefen.mobile.imkit.sdkcore.request.sticker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imkit.sdkcore.model.DStickerGroup;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class StickerGroup extends BaseRequest {
    public StickerGroup(IRequestCallBack callBack, String id) {
        super(callBack);
        mMethod = "GET";
        // The id is appended as given as the last path segment, so an id of 7 gives
        // ".../api/stickerGroups/7".
        mUrl = AppConstant.NetConfig.IP + "/api/stickerGroups/" + id;
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        // Any reply that is not a JSON object ends here with the empty-result code and message,
        // including null and a JSON array.
        if (result == null || !(result instanceof JsonElement) || !((JsonElement) result).isJsonObject()) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        JsonObject contentArray = ((JsonElement) result).getAsJsonObject();
        DStickerGroup stickerGroup = GSonHelper.getGSon().fromJson(contentArray, DStickerGroup.class);
        // Only a non-null mapped group reaches reportSuccess.
        if (stickerGroup == null) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        reportSuccess(reqTag, stickerGroup, null);
    }
}
