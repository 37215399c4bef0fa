/*
 * Posts the password check to the validatepwd path under the configured base address and reduces
 * the reply to its "isSucceed" value. The constructor attaches a "pkws" header, which is an SHA
 * digest of the stored "pub_key", and the sign that TasksRepository built. onResult reports the
 * value as success or EMPTY_RESULT as failure.
 */
package com.dortefen.mobile.imkit.chat.redpacket.request;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class ValidatePasswordRequest extends BaseRequest {
    public ValidatePasswordRequest(IRequestCallBack callback, String sign) {
        super(callback);
        this.mUrl = AppConstant.NetConfig.IP + "/rpt/accounts/action/validatepwd";
        try {
            // "pkws" is added before "sign", so if the digest throws, the exception is logged and
            // neither header is added.
            mHeader.addString("pkws", SHA.digest(SpHelper.getInstance().getString("pub_key")));
            mHeader.addString("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList param, ParamsArrayList payload) {
        this.getStringResponse(requestID, tag, param, payload);
    }

    @Override
    public void onResult(String requestID, Object obj, HashMap extras) {
        // A null reply or one that is not a JsonElement is treated the same as an empty result.
        if (obj != null && obj instanceof JsonElement) {
            JsonObject jsonObject = ((JsonElement) obj).getAsJsonObject();
            // A missing key and an empty string both lead to EMPTY_RESULT. Any other text,
            // including "false", is reported as success with that string as the data.
            String isSucceed = jsonObject.has("isSucceed") ? jsonObject.get("isSucceed").getAsString() : null;
            if (TextUtils.isEmpty(isSucceed)) {
                ErrorCode result = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, result.getValue() + "", result.getMessage(), null);
            } else {
                reportSuccess(requestID, isSucceed, null);
            }
        } else {
            ErrorCode result = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, result.getValue() + "", result.getMessage(), null);
        }
    }
}
