/*
 * Loads a person's detail attributes and packs them into an IMUser for the caller. onResult maps a
 * JSON object reply to DContactDetail and requires at least one userInfo entry. It then sorts the
 * entries and builds an IMUser, setting its addressBook and an IMUserPart that holds the converted
 * attribute list. Replies that are not JSON objects, or that carry no userInfo, end in
 * EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.DAttribute;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.model.user.IMUserPart;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.DContactDetail;

import java.util.Collections;
import java.util.HashMap;

public class PersonDetail extends BaseRequest {

    public PersonDetail(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/contact/personDetail/v2";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams,
            ParamsArrayList urlParams) {
        getStringResponse(requestTag, tag, arrayParams, urlParams);
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        if (result != null && result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                DContactDetail detail = GSonHelper.getGSon().fromJson(obj, DContactDetail.class);

                // Covers three cases: no mapping at all, a reply without userInfo, and an empty
                // userInfo list such as [].
                if (detail == null || detail.userInfo == null || detail.userInfo.size() < 1) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }
                // Sorts in place by the entries' natural ordering (their compareTo).
                // toIMUserAttributes therefore receives the attributes in that order.
                Collections.sort(detail.userInfo);

                IMUser IMPerson = new IMUser();
                // frequentContact from the reply becomes the IMUser's addressBook value.
                IMPerson.addressBook = detail.frequentContact;
                IMPerson.mIMUserPart = new IMUserPart();
                IMPerson.mIMUserPart.imUserAttributeList = DAttribute.toIMUserAttributes(detail.userInfo);
                reportSuccess(requestTag, IMPerson, null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
