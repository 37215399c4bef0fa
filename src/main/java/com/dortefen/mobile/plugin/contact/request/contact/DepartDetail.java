/*
 * Fetches one department's details and delivers them as the model returned by toDepartment.
 * onResult maps a JSON object reply to DDepartment and treats it as valid only when it has a
 * non-empty id. If the id is missing, or the reply is not a JSON object, it reports EMPTY_RESULT.
 */
package com.dortefen.mobile.plugin.contact.request.contact;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.bean.DDepartment;

import java.util.HashMap;

/**
 * 获取部门详情
 */

public class DepartDetail extends BaseRequest {

    public DepartDetail(IRequestCallBack mIRequestCallBack) {
        super(mIRequestCallBack);
        mUrl =  AppConstant.NetConfig.IP + "/api/contact/departDetail";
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
                DDepartment mDepartment = GSonHelper.getGSon().fromJson(obj, DDepartment.class);
                // TextUtils.isEmpty counts both null and "" as empty. A reply such as {"name":"x"}
                // with no id therefore fails, even though Gson built an object from it.
                if (mDepartment != null && !TextUtils.isEmpty(mDepartment.id)) {
                    reportSuccess(requestTag, mDepartment.toDepartment(), null);
                    return;
                }

                // Failure for a mapped department that is null or lacks an id, kept separate from
                // the outer fallback for non-object replies.
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(requestTag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
