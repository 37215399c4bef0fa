/*
 * Looks up one person, serving the local user store first unless the caller forces a network
 * fetch. When forceNet is false and IMUserHelper has an IMUser for personId, execute returns it;
 * otherwise it sends the request. onResult maps a JSON object reply to DContact and requires a
 * non-empty id. It then translates the contact to an IMUser, saves it through IMUserHelper, and
 * reports it; anything else ends in EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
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

import java.util.HashMap;

public class PersonInfo extends BaseRequest {

    /**
     * Used only for the local lookup. The network request carries whatever parameters execute
     * receives, so this class does not tie the two together.
     */
    private final String personId;
    /**
     * When true, the local store is skipped and the server is always queried.
     */
    private final boolean forceNet;

    public PersonInfo(IRequestCallBack mIRequestCallBack, String personId, boolean forceNet) {
        super(mIRequestCallBack);
        this.forceNet = forceNet;
        this.personId = personId;
        mUrl = AppConstant.NetConfig.IP + "/api/contact/personInfo";
    }

    @Override
    public void execute(String requestTag, Object tag, ParamsArrayList arrayParams, ParamsArrayList urlParams) {
        try {
            if (!forceNet) {
                IMUser person = IMUserHelper.getInstance().getIMUser(personId);
                if (person != null) {
                    Logger.d("personInfo", "本地数据：id = ", person.id, " , username = ", person.username);
                    reportSuccess(requestTag, person, null);
                    return;
                }
            }
            getStringResponse(requestTag, tag, arrayParams, urlParams);
        } catch (Exception e) {
            Logger.e("personInfo", e.getMessage());
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(requestTag, errorCode.getValue() + "", e.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestTag, Object result, HashMap extra) {
        if (result instanceof JsonElement) {
            JsonElement element = (JsonElement) result;
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                DContact contact = GSonHelper.getGSon().fromJson(obj, DContact.class);
                if (contact != null && !TextUtils.isEmpty(contact.id)) {
                    IMUser person = ModelTranslator.Contact.translate(contact);
                    // The fresh network result is saved before it is reported.
                    IMUserHelper.getInstance().putInDB(person);
                    Logger.d("personInfo", "网络数据：id = ", person.id, " , username = ", person.username);
                    reportSuccess(requestTag, person, null);
                    return;
                }
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        // Only this fallback passes extra to reportFail; the failure for an object without an id
        // passes null.
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), extra);
    }
}
