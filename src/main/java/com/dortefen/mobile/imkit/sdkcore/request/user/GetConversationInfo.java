/*
 * Fetches conversation information for users, converts it to IMUser records, writes them to the
 * local user store, and reports them to the callback. onResult accepts only a top-level JSON array
 * and maps it to MisConversationInfo items with the shared Gson instance. A reply that is missing,
 * not an array, or empty is treated as the empty-result error. The database write precedes
 * reportSuccess.
 */
package com.dortefen.mobile.imkit.sdkcore.request.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imkit.sdkcore.model.MisConversationInfo;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.List;

public class GetConversationInfo extends BaseRequest {
    public GetConversationInfo(IRequestCallBack callBack) {
        super(callBack);
        // Only the URL is set here; the request method is left as the base class has it, unlike
        // the sticker requests, which set "GET".
        mUrl = AppConstant.NetConfig.IP + "/wms/users/action/listInfo";
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        // Two paths lead to the same failure. A result that is not a JsonElement, including null,
        // goes to the else branch; a JsonElement that is not an array returns early below.
        if (result instanceof JsonElement) {

            if (!((JsonElement) result).isJsonArray()) {
                reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                return;
            }
            JsonArray data = ((JsonElement) result).getAsJsonArray();
            List<MisConversationInfo> users = GSonHelper.getGSon().fromJson(data, new TypeToken<List<MisConversationInfo>>()
            {
            }.getType());
            // A reply of [] maps to an empty list and fails here, so callers never receive an
            // empty success and nothing is written.
            if (users == null || users.size() == 0) {
                reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                return;
            }

            // The converted IMUser list, not the MisConversationInfo list, is what gets stored and
            // passed to reportSuccess.
            List<IMUser> imUsers = MisConversationInfo.toIMUser(users);
            // Writing before the callback means the stored users are already updated when success
            // is reported.
            IMUserHelper.getInstance().putInDB(imUsers);
            reportSuccess(reqTag, imUsers, null);
        } else {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
