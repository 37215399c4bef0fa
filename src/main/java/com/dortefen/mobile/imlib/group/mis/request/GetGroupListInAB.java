/*
 * Loads the group list from the getGroupListInAB endpoint with a GET, parses the JSON array into
 * DGroup objects, saves them through IMGroupHelper and reports the whole list. A null or empty
 * parse, or a response that is not a JSON array, fails with the empty-result code.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.util.helper.IMGroupHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;
import java.util.List;

public class GetGroupListInAB extends BaseRequest {

    public GetGroupListInAB(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/getGroupListInAB";
        mMethod = "GET";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        if(response instanceof JsonElement) {
            JsonElement ele = (JsonElement) response;
            if(ele.isJsonArray()) {
                JsonArray gGroupArr = ele.getAsJsonArray();
                List<DGroup> dGroups = GSonHelper.getGSon().fromJson(gGroupArr, new TypeToken<List<DGroup>>(){}.getType());
                // An empty array is treated as a failure, not an empty success, so callers cannot
                // tell it apart from a missing response by the callback alone.
                if(dGroups == null || dGroups.size() < 1) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }

                //将信息存入本地
                IMGroupHelper.getInstance().putInDB(DGroup.toGroup(dGroups));

                // The full parsed list is passed on, in the order of the JSON array, after it has
                // been stored.
                reportSuccess(tag, dGroups, null);
                return;
            }
        }

        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
