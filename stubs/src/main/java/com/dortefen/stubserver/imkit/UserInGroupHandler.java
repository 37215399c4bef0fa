package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app server's membership check (part imkit-urgent), on the groups that
 * GroupHandler keeps under {@value GroupHandler#KEY_GROUPS}: "/wms/groups/action/userInGroup"
 * (groupId, userId) answers {inGroup: "1"} for a member, {inGroup: "0"} for anyone else; an
 * unknown group fails.
 */
public class UserInGroupHandler implements StubHandler {

    @Override
    public String[] paths() {
        return new String[]{"/wms/groups/action/userInGroup"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        JsonElement groups = store.get(GroupHandler.KEY_GROUPS);
        String groupId = request.param("groupId");
        if (groups == null || !groups.isJsonObject() || groupId == null || !groups.getAsJsonObject().has(groupId)) {
            return StubResponse.fail("-20001", "no group " + groupId);
        }
        JsonObject group = groups.getAsJsonObject().getAsJsonObject(groupId);
        boolean member = group.has("memberIds") && group.getAsJsonArray("memberIds").contains(new JsonPrimitive(String.valueOf(request.param("userId"))));
        JsonObject answer = new JsonObject();
        answer.addProperty("inGroup", member ? "1" : "0");
        return StubResponse.ok(answer);
    }
}
