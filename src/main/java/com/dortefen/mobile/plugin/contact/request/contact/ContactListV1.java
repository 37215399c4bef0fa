/*
 * Downloads the contact list, converts it to a ContactBean, and stores its people in the local
 * user stores before reporting it. The reply must be a JSON object, which is mapped to
 * DContactList with the shared Gson instance. A null mapping or a non-object reply ends in an
 * EMPTY_RESULT failure. On success, the same personList is written to both IMUserHelper and
 * IMUserDataHelper, then the whole ContactBean goes to the callback.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserDataHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.DContactList;

import java.util.HashMap;

public class ContactListV1 extends BaseRequest {

    public ContactListV1(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/contact/contactList/v4";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams, ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        if (result != null && result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                DContactList mContactList = GSonHelper.getGSon().fromJson(obj, DContactList.class);
                if (mContactList == null) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }

                // toContactBean reshapes the downloaded list. Its personList is what gets stored
                // below.
                ContactBean mContactBean = mContactList.toContactBean();
                // The person list goes to both helpers before the success report, so the callback
                // fires only after both putInDB calls have returned.
                IMUserHelper.getInstance().putInDB(mContactBean.personList);
                IMUserDataHelper.getInstance().putInDB(mContactBean.personList);
                reportSuccess(requestTag, mContactBean, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
