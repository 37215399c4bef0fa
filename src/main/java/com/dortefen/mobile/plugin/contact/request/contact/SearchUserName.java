/*
 * Searches contacts by user name and returns the matches as IMUser objects, storing them locally
 * on the way. The reply must be a JSON array, which is mapped to a list of DContact. An empty or
 * null list is reported as EMPTY_RESULT. Otherwise the list is translated with ModelTranslator,
 * written to both IMUserHelper and IMUserDataHelper, and reported.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserDataHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.transfer.ModelTranslator;

import java.util.HashMap;
import java.util.List;

/**
 * 信息搜索服务
 */

public class SearchUserName extends BaseRequest {

    public SearchUserName(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/contact/searchUserName/v3";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams,
            ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        if (result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            // Unlike the object-based requests in this package, this one expects a JSON array. An
            // object reply falls through to the failure at the end.
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                List<DContact> dContactList = GSonHelper.getGSon().fromJson(array,
                        new TypeToken<List<DContact>>() {
                        }.getType());

                // An empty array [] counts as a failure, so callers see no match as an error
                // rather than as an empty success list.
                if (dContactList == null || dContactList.size() < 1) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }

                List<IMUser> result1 = ModelTranslator.Contact.translate(dContactList);

                // Both stores receive the same translated list before the callback runs.
                IMUserHelper.getInstance().putInDB(result1);
                IMUserDataHelper.getInstance().putInDB(result1);
                reportSuccess(requestTag, result1, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
