/*
 * Loads the list of sticker groups, stores them through StickerDataManager, and then passes the
 * same list to the callback. onResult expects a JSON object whose "content" member is an array,
 * and maps that array to DStickerGroup items with the shared Gson instance. It reports the
 * empty-result error when the reply is not an object or yields no groups. Storing happens before
 * reportSuccess, so the store is updated before the callback runs.
 */
package com.dortefen.mobile.imkit.sdkcore.request.sticker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imkit.chat.sticker.StickerDataManager;
import com.dortefen.mobile.imkit.sdkcore.model.DStickerGroup;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.List;

public class StickerGroups extends BaseRequest {
    public StickerGroups(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "GET";
        // The query string is a fixed literal, so every call sends the same paging parameters.
        mUrl = AppConstant.NetConfig.IP + "/api/stickerGroups?pageNumber={num:1,size:50}";
    }

    /**
     * Hands the whole list to the StickerDataManager singleton. It is called only from onResult,
     * after the list has been checked to be non-empty.
     */
    private void saveStickers(List<DStickerGroup> stickerGroups) {
        StickerDataManager.getInstance().updateStickers(stickerGroups);
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        // instanceof is false for null, so a null result also takes this failure branch without a
        // separate null check.
        if (!(result instanceof JsonElement) || !((JsonElement) result).isJsonObject()) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        // When the object has no "content" member this yields null, and Gson's fromJson then
        // returns null, which the check below reports as a failure.
        JsonArray contentArray = ((JsonElement) result).getAsJsonObject().getAsJsonArray("content");
        List<DStickerGroup> stickerGroups = GSonHelper.getGSon().fromJson(contentArray, new TypeToken<List<DStickerGroup>>() {
        }.getType());
        // An empty array, as in {"content": []}, maps to an empty list and is reported as a
        // failure rather than as success with no groups.
        if (stickerGroups == null || stickerGroups.size() == 0) {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            return;
        }

        saveStickers(stickerGroups);
        reportSuccess(reqTag, stickerGroups, null);
    }
}
