/*
 * Request item naming one conversation target and whether it is a user or a group, serialized with
 * Gson.
 */
package com.dortefen.mobile.imlib.conversation;

import com.dortefen.mobile.base.common.json.GSonHelper;

import java.util.ArrayList;

public class RequestConversationInfoModel {
    private static final String USER_TYPE = "user";
    private static final String GROUP_TYPE = "group";
    public String id;
    public String type;

    public RequestConversationInfoModel(String id, boolean isPrivate) {
        this.id = id;
        this.type = isPrivate ? USER_TYPE : GROUP_TYPE;
    }

    /**
     * Wraps this single item in a list, so the output is a JSON array holding one object with id
     * and type.
     */
    public String toJson() {
        ArrayList<RequestConversationInfoModel> array = new ArrayList<>(1);
        array.add(this);
        return GSonHelper.getGSon().toJson(array);
    }
}
