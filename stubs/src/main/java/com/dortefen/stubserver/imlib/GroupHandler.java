package com.dortefen.stubserver.imlib;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app server's group paths (part imlib).
 * <ul>
 * <li>POST "/wms/groups" creates a group from groupName, portraitURL, userIds (comma separated),
 * groupType; it gets the next id ("g1", "g2", ...), is kept under {@value #KEY_GROUPS} (a JSON
 * object by id, each group in the form the app reads: id, source, name, groupType, avatar,
 * currentNum, memberIds) and the answer is {groupId, groupName}.</li>
 * <li>GET "/wms/groups/batch" answers the kept groups whose id is named in the "groups" list.</li>
 * <li>GET "/wms/groups/action/findGroupMembers" ("group": {groupId}) answers {groupMemberList} with
 * each member's userId (also as nickname) and source; an unknown group fails.</li>
 * <li>POST "/wms/groups/action/inviteJoinGroup" ("invite": {groupId, targetUserIds}) adds the
 * people not yet in the group.</li>
 * <li>POST "/wms/groups/action/addToAddressBook" and "delFromAddressBook" (groupId, userId) save the
 * group to the user's address book or take it out (kept in the group's "savedBy");
 * GET "/wms/groups/action/getGroupListInAB" (userId) answers the groups the user saved.</li>
 * </ul>
 */
public class GroupHandler implements StubHandler {

    public static final String KEY_GROUPS = "imlib/groups";
    public static final int GROUP_SOURCE = 10005;

    @Override
    public String[] paths() {
        return new String[]{"/wms/groups", "/wms/groups/batch", "/wms/groups/action/findGroupMembers",
                "/wms/groups/action/inviteJoinGroup", "/wms/groups/action/addToAddressBook",
                "/wms/groups/action/delFromAddressBook", "/wms/groups/action/getGroupListInAB"};
    }

    @Override
    public synchronized StubResponse handle(StubRequest request, StubStore store) {
        JsonElement kept = store.get(KEY_GROUPS);
        JsonObject groups = kept != null && kept.isJsonObject() ? kept.getAsJsonObject() : new JsonObject();
        if ("/wms/groups/batch".equals(request.path)) {
            String wanted = request.param("groups");
            JsonArray answer = new JsonArray();
            for (String id : groups.keySet()) {
                if (wanted != null && wanted.contains("\"" + id)) answer.add(groups.get(id));
            }
            return StubResponse.ok(answer);
        }
        if (request.path.endsWith("AddressBook")) {
            JsonElement found = groups.get(String.valueOf(request.param("groupId")));
            if (found == null) return StubResponse.fail("-20001", "no such group");
            JsonObject group = found.getAsJsonObject();
            JsonArray savedBy = group.has("savedBy") ? group.getAsJsonArray("savedBy") : new JsonArray();
            JsonPrimitive user = new JsonPrimitive(String.valueOf(request.param("userId")));
            savedBy.remove(user);
            if (request.path.endsWith("addToAddressBook")) savedBy.add(user);
            group.add("savedBy", savedBy);
            store.put(KEY_GROUPS, groups);
            return StubResponse.ok(new JsonObject());
        }
        if (request.path.endsWith("getGroupListInAB")) {
            JsonArray answer = new JsonArray();
            JsonPrimitive user = new JsonPrimitive(String.valueOf(request.param("userId")));
            for (String id : groups.keySet()) {
                JsonObject group = groups.getAsJsonObject(id);
                if (group.has("savedBy") && group.getAsJsonArray("savedBy").contains(user)) answer.add(group);
            }
            return StubResponse.ok(answer);
        }
        if (request.path.startsWith("/wms/groups/action/")) {
            boolean invite = request.path.endsWith("inviteJoinGroup");
            JsonObject asked = JsonParser.parseString(text(request.param(invite ? "invite" : "group"))).getAsJsonObject();
            JsonElement found = groups.get(asked.get("groupId").getAsString());
            if (found == null) return StubResponse.fail("-20001", "no such group");
            JsonObject group = found.getAsJsonObject();
            JsonArray memberIds = group.getAsJsonArray("memberIds");
            if (invite) {
                for (JsonElement user : asked.getAsJsonArray("targetUserIds")) {
                    if (!memberIds.contains(user)) memberIds.add(user);
                }
                group.addProperty("currentNum", memberIds.size());
                store.put(KEY_GROUPS, groups);
                return StubResponse.ok(new JsonObject());
            }
            JsonArray list = new JsonArray();
            for (JsonElement user : memberIds) {
                JsonObject member = new JsonObject();
                member.add("userId", user);
                member.add("nickname", user);
                member.addProperty("source", group.get("source").getAsInt());
                list.add(member);
            }
            JsonObject answer = new JsonObject();
            answer.add("groupMemberList", list);
            return StubResponse.ok(answer);
        }
        String name = request.param("groupName");
        if (name == null || name.isEmpty()) return StubResponse.fail("0", "groupName missing");
        String id = "g" + (groups.size() + 1);
        JsonArray memberIds = new JsonArray();
        String userIds = request.param("userIds");
        if (userIds != null) {
            for (String user : userIds.split(",")) {
                user = user.replaceAll("[\\[\\]\"\\s]", "");
                if (!user.isEmpty()) memberIds.add(user);
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("source", GROUP_SOURCE);
        group.addProperty("name", name);
        group.addProperty("groupType", request.param("groupType"));
        group.addProperty("avatar", request.param("portraitURL"));
        group.addProperty("currentNum", memberIds.size());
        group.add("memberIds", memberIds);
        groups.add(id, group);
        store.put(KEY_GROUPS, groups);
        JsonObject answer = new JsonObject();
        answer.addProperty("groupId", id);
        answer.addProperty("groupName", name);
        return StubResponse.ok(answer);
    }

    private static String text(String value) {
        return value == null ? "{}" : value;
    }
}
