/*
 * Fetches the list of function accounts, stores them as IMUser records in the local user store,
 * and reports the accounts to the callback. onResult accepts only a top-level JSON array and maps
 * it to FunctionAccount items with the shared Gson instance. A non-JsonElement, non-array, or
 * empty reply is treated as the empty-result error. The list passed to reportSuccess is the
 * FunctionAccount list; the converted IMUser list is only written to the database.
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
import com.dortefen.mobile.imkit.sdkcore.model.FunctionAccount;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.List;

/**
 * 获取公众号列表
 */
public class GetFunctionListInfo extends BaseRequest {

    public GetFunctionListInfo(IRequestCallBack callBack) {
        super(callBack);
        // No method is assigned, so the base class setting applies.
        mUrl = AppConstant.NetConfig.IP + "/api/fun/functions";
    }

    @Override
    public void execute(String reqTag, Object requestPretreatment, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqTag, requestPretreatment, params, headers);
    }

    @Override
    public void onResult(String reqTag, Object result, HashMap expand) {
        // A null result is not a JsonElement and falls to the else branch with the same
        // empty-result error.
        if (result instanceof JsonElement) {
            if (!((JsonElement) result).isJsonArray()) {
                reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                return;
            }
            JsonArray data = ((JsonElement) result).getAsJsonArray();
            List<FunctionAccount> functionAccounts = GSonHelper.getGSon().fromJson(data, new TypeToken<List<FunctionAccount>>() {
            }.getType());
            // For a reply of [] Gson returns an empty list, which fails here before anything is
            // written.
            if (functionAccounts == null || functionAccounts.size() == 0) {
                reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                return;
            }

            // Conversion to IMUser is done only for storage. Callers receive the FunctionAccount
            // objects, unlike GetConversationInfo, which reports the IMUser list.
            List<IMUser> imUsers = FunctionAccount.toIMUser(functionAccounts);
            // Writing before reportSuccess means the store is updated by the time the callback
            // runs.
            IMUserHelper.getInstance().putInDB(imUsers);
            reportSuccess(reqTag, functionAccounts, null);
        } else {
            reportFail(reqTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
