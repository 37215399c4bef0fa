/*
 * Loads a group's members in two stages: execute reports any members IMGroupMemberHelper already
 * holds, then sends the GET request; onResult parses the groupMemberList array into IMUser
 * objects, writes them to the user database and the member cache, and reports them. The groupId
 * field carries the id between the two calls, and one call can report success twice.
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
import com.dortefen.mobile.imlib.model.group.DGroupMember;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMGroupMemberHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetGroupMemberList extends BaseRequest {

    /**
     * Set in execute and read in onResult; if execute gets no parameters it stays empty and fresh
     * members are cached under the empty id.
     */
    private String groupId = "";

    public GetGroupMemberList(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP+"/wms/groups/action/findGroupMembers";
        mMethod = "GET";
    }

    @Override
    public void execute(String tag, Object extra, ParamsArrayList cookie, ParamsArrayList params) {

        if (params != null && params.size() > 0) {
            // The first parameter is taken as the group id and must hold a String value, or the
            // cast throws.
            groupId = (String) params.get(0).mValue;

            boolean onlySameCity = true;
            if(params.size() > 1 && params.get(1) != null) {
                // Only the exact string "2" as the second value passes false to getMember; params
                // ("g1", "2") gives false, while ("g1", "1") or no second entry keeps true.
                if("2".equals(params.get(1).mValue)) {
                    onlySameCity = false;
                }
            }

            //先获取已存在的数据
            List<IMUser> imUserFromCache = IMGroupMemberHelper.getInstance().getMember(groupId, onlySameCity);
            if(imUserFromCache != null && imUserFromCache.size() > 0) {
                reportSuccess(tag, imUserFromCache, null);
            }
        }

        // The request is sent even when the cache already answered, so the cached report is
        // followed by the server result or a failure.
        getStringResponse(tag, extra, cookie, params);
    }

    @Override
    public void onResult(String tag, Object response, HashMap ext) {
        if(response instanceof JsonElement) {
            JsonElement ele = (JsonElement) response;
            // Members sit under groupMemberList in a JSON object; a bare array or a missing key
            // leaves ele null and ends in the failure path.
            ele = ele.isJsonObject() ? ele.getAsJsonObject().get("groupMemberList") : null;
            if(ele != null && ele.isJsonArray()) {
                JsonArray gGroupMemArr = ele.getAsJsonArray();
                ArrayList<DGroupMember> dGroupMembers = GSonHelper.getGSon().fromJson(gGroupMemArr, new TypeToken<ArrayList<DGroupMember>>(){}.getType());
                if(dGroupMembers == null || dGroupMembers.size() < 1) {
                    ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                    reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
                    return;
                }

                ArrayList<IMUser> imUsers = DGroupMember.toIMUsers(dGroupMembers);
                //写入数据库
                IMUserHelper.getInstance().putInDB(imUsers);
                // 更新内存数据
                IMGroupMemberHelper.getInstance().put(groupId, imUsers);

                reportSuccess(tag, imUsers, null);
                return;
            }
        }

        ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
        reportFail(tag, errorCode.getValue() + "", errorCode.getMessage(), null);
    }
}
