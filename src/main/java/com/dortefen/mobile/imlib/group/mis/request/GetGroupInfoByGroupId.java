/*
 * Fetches group records with a batch GET, parses the returned JSON array into DGroup objects,
 * stores all of them locally through IMGroupHelper and reports the first one. An empty array, a
 * parse that yields null, or any non-array response is reported as an empty-result failure.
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

import java.util.ArrayList;
import java.util.HashMap;

public class GetGroupInfoByGroupId extends BaseRequest {

    public GetGroupInfoByGroupId(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/batch";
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
                // The TypeToken keeps the element type so each array entry becomes a DGroup,
                // matching the ArrayList cast.
                ArrayList<DGroup> dGroups = (ArrayList<DGroup>) GSonHelper.getGSon().fromJson(gGroupArr, new TypeToken<ArrayList<DGroup>>(){}.getType());
                if(dGroups == null || dGroups.size() == 0) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }

                //将信息存入本地
                IMGroupHelper.getInstance().putInDB(DGroup.toGroup(dGroups));

                // For a three-element array only the first DGroup reaches the callback; the other
                // two end up only in the local store.
                reportSuccess(tag, dGroups.get(0), null);
                return;
            }
        }

        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
