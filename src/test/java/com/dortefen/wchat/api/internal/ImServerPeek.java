package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** For imkit's tests: what another user holds on the IM stand-in, and a group made for them. */
public final class ImServerPeek {
    private ImServerPeek() {
    }

    /** owner's copies of the talk with other (user or group key "id@source"), oldest first. */
    public static List<Define.Msg> history(String owner, String other) {
        return ImServer.get().history(owner, other);
    }

    /** owner blocks (or lets through again) what other sends. */
    public static void block(String owner, String other, boolean blocked) {
        ImServer.get().setBlacked(owner, other, blocked);
    }

    /** A group made by owner with the members (keys "id@source"); answers its id. */
    public static String createGroup(String owner, String name, String... memberKeys) throws Exception {
        JSONArray members = new JSONArray();
        for (String key : memberKeys) {
            String[] parts = key.split("@");
            members.put(new JSONObject().put("user_id", parts[0]).put("user_source", Integer.parseInt(parts[1])));
        }
        JSONObject body = new JSONObject().put("user_name", name).put("group_info", new JSONObject().put("member", members));
        String[] answer = ImServer.get().request(owner, "/group/create_group", body);
        return new JSONObject(answer[1]).getJSONObject("data").getString("user_id");
    }

    /** The group (by id) as the IM stand-in holds it: its members and owner. */
    public static com.dortefen.wchat.api.bean.GroupInfo group(String viewer, String groupId) {
        return ImServer.get().contactInfo(viewer, groupId + "@" + ImServer.GROUP_SOURCE).user_info.group_info;
    }
}
