/*
 * Fetches one account's contact details, turns the JSON reply into an IMUser, stores it in the
 * local user cache and returns it through the callback. The constructor fixes the endpoint and
 * execute sends the caller's args as a string-response request. BaseRequest later calls onResult
 * with the parsed reply, and each branch there ends in exactly one reportSuccess or reportFail.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

public class UserDetail extends BaseRequest {
    public UserDetail(IRequestCallBack back) {
        super(back);
        // The base address is read once, here, so the request keeps the server value that was
        // current when it was constructed.
        mUrl = AppConstant.NetConfig.IP + "/api/account/detail";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        // Only a JSON object is parsed; null, an array, a primitive or any non-JsonElement reply
        // goes to the empty-result failure below.
        if (json instanceof JsonElement && ((JsonElement) json).isJsonObject()) {
            JsonObject ele = ((JsonElement) json).getAsJsonObject();
            DContact contact = GSonHelper.getGSon().fromJson(ele, DContact.class);
            // A contact with a null or empty id counts as no result, so nothing is cached and the
            // caller gets EMPTY_RESULT.
            if (contact == null || TextUtils.isEmpty(contact.id)) {
                reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(),
                        null);
                return;
            }
            IMUser imUser = ModelTranslator.Contact.translate(contact);
            // The cache write is issued before success is reported, so the callback runs after
            // putInDB has been called.
            IMUserHelper.getInstance().putInDB(imUser);
            reportSuccess(bid, imUser, null);

        } else {
            reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(),
                    null);
        }
    }
}
