/*
 * Creates a group by sending the caller's parameters to the groups endpoint, then turns the
 * returned JSON object into an IPair of the new group id and a fixed int, with the group name
 * passed as an extra. Any response that is not a JSON object is reported as an empty-result
 * failure.
 */
package com.dortefen.mobile.imlib.group.mis.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class CreateGroup extends BaseRequest {

    public CreateGroup(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        if(response instanceof JsonElement) {
            JsonElement newEle = (JsonElement) response;
            if(newEle.isJsonObject()) {
                JsonObject jGroupObj = newEle.getAsJsonObject();
                // The object must carry groupId; unlike groupName, its presence is not checked
                // before it is read.
                String id = jGroupObj.get("groupId").getAsString();
                String groupName = jGroupObj.has("groupName") && !jGroupObj.get("groupName").isJsonNull() ? jGroupObj.get("groupName").getAsString() : null;

                HashMap addExt = new HashMap();
                // A missing or JSON-null groupName falls back to a fixed default label, so the
                // groupName extra is never null.
                groupName = groupName != null ? groupName : "群组";
                addExt.put("groupName",groupName);

                reportSuccess(tag,new IPair(id, 73287429), addExt);
                return;
            }
        }
        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
