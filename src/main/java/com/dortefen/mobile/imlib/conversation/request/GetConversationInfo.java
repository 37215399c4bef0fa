/*
 * Fetches user info for conversations and expects a JSON array reply. Gson maps the array into
 * MisConversationInfo entries, which are converted to IMUser records, saved through IMUserHelper
 * and then reported as success. A reply that is not an array, or an empty one, is reported as
 * EMPTY_RESULT without writing to the store.
 */
package com.dortefen.mobile.imlib.conversation.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.conversation.model.MisConversationInfo;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.List;

public class GetConversationInfo extends BaseRequest {

    public GetConversationInfo(IRequestCallBack callback) {
        super(callback);
        this.mUrl = AppConstant.NetConfig.IP + "/wms/users/action/listInfo";
    }

    @Override
    public void execute(String method, Object tag, ParamsArrayList arrayList, ParamsArrayList arrayList1) {
        getStringResponse(method, tag, arrayList, arrayList1);
    }

    @Override
    public void onResult(String method, Object result, HashMap header) {
        if (!(result instanceof JsonElement) || !((JsonElement) result).isJsonArray()) {
            ErrorCode code = ErrorCode.EMPTY_RESULT;
            reportFail(method, code.getValue() + "", code.getMessage(), null);
            return;
        }
        JsonElement resultJson = (JsonElement) result;
        JsonArray jsonArray = resultJson.getAsJsonArray();
        Gson gson = GSonHelper.getGSon();
        List<MisConversationInfo> infos = gson.fromJson(jsonArray, new TypeToken<List<MisConversationInfo>>() {
        }.getType());
        // A reply of [] maps to an empty list and fails here, before any database write.
        if (infos == null || infos.size() == 0) {
            ErrorCode code = ErrorCode.EMPTY_RESULT;
            reportFail(method, code.getValue() + "", code.getMessage(), null);
            return;
        }

        // Entries without an id are dropped, so users can be empty even though infos was not. For
        // example, [{"id":"a"},{"name":"b"}] gives one user.
        List<IMUser> users = MisConversationInfo.toIMUser(infos);
        // The users are written to the store before success is reported.
        IMUserHelper.getInstance().putInDB(users);
        reportSuccess(method, users, null);
    }
}
