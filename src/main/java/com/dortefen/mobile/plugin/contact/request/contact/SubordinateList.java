/*
 * Fetches the list of subordinates and returns them as IMUser objects, saving each one locally.
 * The reply must be a JSON array; it is mapped to DContact entries, which are translated one at a
 * time. Each translated person is written through IMUserHelper before being added to the result
 * list. A reply that is not a JSON array fails with EMPTY_RESULT and passes extra along.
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
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.transfer.ModelTranslator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取下级列表
 */

public class SubordinateList extends BaseRequest {

    public SubordinateList(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/contact/subordinateList";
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
            if (element.isJsonArray()) {
                JsonArray array = element.getAsJsonArray();
                ArrayList<DContact> list = GSonHelper.getGSon().fromJson(array,
                        new TypeToken<ArrayList<DContact>>() {
                        }.getType());
                // Created before the null check, so a null mapping still yields a success with an
                // empty list. SearchUserName, by contrast, fails when it finds no matches.
                ArrayList<IMUser> resultList = new ArrayList<IMUser>();
                if (list != null) {
                    for (DContact IMPersonNet : list) {
                        IMUser translate = ModelTranslator.Contact.translate(IMPersonNet);
                        // Each person is saved with its own putInDB call, and only to
                        // IMUserHelper, not IMUserDataHelper.
                        IMUserHelper.getInstance().putInDB(translate);
                        resultList.add(translate);
                    }
                }
                reportSuccess(requestTag, resultList, null);
                return;
            }
        }

        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        // extra travels with this failure, while the success above passes null.
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), extra);
    }
}
