/*
 * Fetches a group's history of notices and delivers it as a list of NoticeListHistory. execute
 * passes the request through the inherited getStringResponse, and onResult accepts only a JSON
 * array, converts it with the shared Gson from GSonHelper and reports the list. Any other reply is
 * reported as an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.imlib.group.mis.request.notice;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.group.detail.NoticeListHistory;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：获取历史公告接口
 * This interface is used to get the history of notice
 */
public class GetHistoryNotice extends BaseRequest {

    /**
     * Construct a default BaseRequest object.
     *
     * @param callBack The IRequestCallBack of this request object.
     */
    public GetHistoryNotice(IRequestCallBack callBack) {
        super(callBack);
        // No mMethod is set here, unlike the GET-based notice requests, so the inherited default
        // applies.
        mUrl = AppConstant.NetConfig.IP + "/wms/groups/notices/getHistoryNotice";
    }


    @Override
    public void execute(String identify, Object argument, ParamsArrayList headerParams, ParamsArrayList bodyParamMap) {
        getStringResponse(identify, argument, headerParams, bodyParamMap);
    }

    @Override
    public void onResult(String identify, Object object, HashMap responseHeaders) {
        List<NoticeListHistory> histories;
        if (object instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) object;
            if (jsonElement.isJsonArray()) {
                // The anonymous TypeToken subclass keeps the generic element type that erasure
                // would drop, so Gson builds NoticeListHistory objects rather than generic maps.
                Type type = new TypeToken<List<NoticeListHistory>>() {
                }.getType();
                // An empty array yields an empty list, which is still reported as success rather
                // than failure.
                histories = GSonHelper.getGSon().fromJson(jsonElement, type);
                reportSuccess(identify, histories, null);
            } else {
                ErrorCode error = ErrorCode.EMPTY_RESULT;
                reportFail(identify, error.getValue() + "", error.getMessage(), null);
            }
        } else {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(identify, error.getValue() + "", error.getMessage(), null);
        }
    }
}
