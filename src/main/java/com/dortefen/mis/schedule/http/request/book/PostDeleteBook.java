/*
 * Deletes a calendar via POST and reads the JSON reply into InitBookBean, whose code field decides
 * the outcome. A code of "1" is reported as success with the bean. Any other code is reported as a
 * failure carrying the server's code and msg.
 */
package com.dortefen.mis.schedule.http.request.book;

import com.google.gson.JsonElement;
import com.dortefen.mis.schedule.model.book.InitBookBean;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * @Description: 删除日历
 */
public class PostDeleteBook extends BaseRequest {

    public PostDeleteBook(IRequestCallBack callBack) {
        super(callBack);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/sdl/books/delete";
    }

    @Override
    public void execute(String reqID, Object tag, ParamsArrayList params, ParamsArrayList headers) {
        getStringResponse(reqID, tag, params, headers);
    }

    @Override
    public void onResult(String reqID, Object tag, HashMap headerMap) {
        // There is no separate null check; instanceof alone routes a null tag to the failure
        // branch.
        if (tag instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) tag;
            InitBookBean initBookBean = GSonHelper.getGSon().fromJson(jsonElement.getAsJsonObject(), InitBookBean.class);
            // A null bean, which Gson returns for a JSON null, is treated as an empty result
            // rather than a server error.
            if (initBookBean == null) {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), null);
            } else {
                // Success requires code to equal the string "1"; any other value, such as "0", is
                // converted with String.valueOf and reported with msg as the failure code.
                if (!"1".equals(initBookBean.code)) {
                    reportFail(reqID, String.valueOf(initBookBean.code), initBookBean.msg, null);
                } else {
                    reportSuccess(reqID, initBookBean, headerMap);
                }
            }
        } else {
            ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
            reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }
}
