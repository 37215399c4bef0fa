package com.dortefen.stubserver.imlib;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.wchat.api.bean.UserInfo;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app server's group paths (part imlib).
 * <ul>
 * <li>POST "/wms/groups" creates a group, owned by its creator (the userTag header), from groupName (none: its people's ids), portraitURL, userIds (comma separated),
 * groupType; it gets the next id ("g1", "g2", ...), is kept under {@value #KEY_GROUPS} (a JSON
 * object by id, each group in the form the app reads: id, source, name, groupType, avatar,
 * currentNum, memberIds) and the answer is {groupId, groupName}.</li>
 * <li>GET "/wms/groups/batch" answers the kept groups whose id is named in the "groups" list.</li>
 * <li>GET "/wms/groups/action/findGroupMembers" ("group": {groupId}) answers {groupMemberList} with
 * each member's userId, nickname and avatar (the person's name and portrait as the IM stand-in holds them; one it does not
 * know: the userId and "") and source (the user's own on the IM stand-in, else the group's); an unknown group fails.</li>
 * <li>POST "/wms/groups/action/inviteJoinGroup" ("invite": {groupId, targetUserIds}) adds the
 * people not yet in the group.</li>
 * <li>POST "/wms/groups/action/addToAddressBook" and "delFromAddressBook" (groupId, userId) save the
 * group to the user's address book or take it out (kept in the group's "savedBy");
 * GET "/wms/groups/action/getGroupListInAB" (userId) answers the groups the user saved.</li>
 * <li>POST "/wms/groups/put" ("group": {group_id, groupName, avatar}) renames the group (isRename 1)
 * or changes its avatar; POST "/wms/groups/action/kickGroupMember" ("kick": {groupId, userIds})
 * takes the people out (part imkit-groups).</li>
 * <li>POST "/wms/groups/action/qrJoinGroup" ("invite": {groupId, invitorId, targetUserIds}) adds the
 * user who scanned a member's group QR code to the group, here and on the IM stand-in; an invitor
 * who is no member gives "-03027" (code no longer valid), a user already in it "-03012" (part
 * imkit-receipt).</li>
 * <li>POST "/api/group/actions/addVdoGroupMember" (groupId, members: user ids, comma separated; userTag: the meeting card's
 * sender) adds the people not yet in the group, here and on the IM stand-in, as joining a meeting does; none new gives
 * "-03012" (already in the group).</li>
 * <li>Notices: POST "/wms/groups/notices" (groupId, notice, userId) makes the group's notice
 * (groupNotice: notice, noticeAuthor, noticeTime, unreadCount) unread for every other member and adds
 * it to the group's noticeHistory; GET "/wms/groups/notices/info" (groupId) answers it with the count
 * of members who have not read it (fails when there is none); "/wms/groups/notices/action/read"
 * (groupId, userId) marks it read for that member; GET "/wms/groups/notices/action/isRead" (groupId, userId) answers
 * {isRead}: 0 while the member is among those who have not read it, else 1; "/wms/groups/notices/getHistoryNotice" (groupId)
 * lists the history (noticeId, noticeText, operatorName, updateTime); "/wms/groups/notices/action/sendEmail"
 * (groupId, userId) mails the notice to the members who have not read it (kept as noticeMailed);
 * "/wms/groups/notices/deleteHistoryNotice" (groupId, noticeId) takes a notice out of the history. Times are
 * kept as the pages show them, e.g. "2026-12-16 14:05".</li>
 * <li>POST "/wms/groups/action/quitGroup", "disbandGroup" and "transferGroupOwner": see leaveOrHandOver
 * (part imkit).</li>
 * <li>A group made by POST "/wms/groups" is opened on the IM stand-in (ImServer) as well, by its id
 * there, when that server knows its creator (the userTag header) and all its people (part
 * plugin-contact).</li>
 * </ul>
 */
public class GroupHandler implements StubHandler {

    public static final String KEY_GROUPS = "imlib/groups";
    public static final int GROUP_SOURCE = 10005;

    @Override
    public String[] paths() {
        return new String[]{"/wms/groups", "/wms/groups/batch", "/wms/groups/action/findGroupMembers",
                "/wms/groups/action/inviteJoinGroup", "/wms/groups/action/addToAddressBook",
                "/wms/groups/action/delFromAddressBook", "/wms/groups/action/getGroupListInAB",
                "/wms/groups/put", "/wms/groups/action/kickGroupMember", "/wms/groups/action/qrJoinGroup",
                "/wms/groups/notices", "/wms/groups/notices/info", "/wms/groups/notices/action/read",
                "/wms/groups/notices/getHistoryNotice", "/wms/groups/notices/action/sendEmail",
                "/wms/groups/notices/action/isRead", "/api/group/actions/addVdoGroupMember",
                "/wms/groups/action/quitGroup", "/wms/groups/action/disbandGroup",
                "/wms/groups/action/transferGroupOwner", "/wms/groups/notices/deleteHistoryNotice"};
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
        if (request.path.startsWith("/wms/groups/notices")) {
            return notices(request, store, groups);
        }
        if ("/wms/groups/put".equals(request.path)) {
            JsonObject asked = JsonParser.parseString(text(request.param("group"))).getAsJsonObject();
            JsonElement found = asked.has("group_id") ? groups.get(asked.get("group_id").getAsString()) : null;
            if (found == null) return StubResponse.fail("-20001", "no such group");
            if (asked.has("groupName")) {
                found.getAsJsonObject().add("name", asked.get("groupName"));
                found.getAsJsonObject().addProperty("isRename", 1);
            }
            if (asked.has("avatar")) found.getAsJsonObject().add("avatar", asked.get("avatar"));
            store.put(KEY_GROUPS, groups);
            return StubResponse.ok(new JsonObject());
        }
        if ("/wms/groups/action/kickGroupMember".equals(request.path)) {
            JsonObject asked = JsonParser.parseString(text(request.param("kick"))).getAsJsonObject();
            JsonElement found = asked.has("groupId") ? groups.get(asked.get("groupId").getAsString()) : null;
            if (found == null) return StubResponse.fail("-20001", "no such group");
            JsonArray memberIds = found.getAsJsonObject().getAsJsonArray("memberIds");
            for (JsonElement user : asked.getAsJsonArray("userIds")) memberIds.remove(user);
            found.getAsJsonObject().addProperty("currentNum", memberIds.size());
            store.put(KEY_GROUPS, groups);
            return StubResponse.ok(new JsonObject());
        }
        if ("/wms/groups/action/qrJoinGroup".equals(request.path)) {
            JsonObject asked = JsonParser.parseString(text(request.param("invite"))).getAsJsonObject();
            JsonElement found = asked.has("groupId") ? groups.get(asked.get("groupId").getAsString()) : null;
            if (found == null) return StubResponse.fail("-20001", "no such group");
            if (!asked.has("targetUserIds") || asked.get("targetUserIds").getAsString().isEmpty()) {
                return StubResponse.fail("-20003", "no user to add");
            }
            JsonArray memberIds = found.getAsJsonObject().getAsJsonArray("memberIds");
            JsonElement user = asked.get("targetUserIds");
            if (!asked.has("invitorId") || !memberIds.contains(asked.get("invitorId"))) {
                return StubResponse.fail("-03027", "group QR code no longer valid");
            }
            if (memberIds.contains(user)) return StubResponse.fail("-03012", "already in the group");
            memberIds.add(user);
            found.getAsJsonObject().addProperty("currentNum", memberIds.size());
            store.put(KEY_GROUPS, groups);
            ImServer.get().joinGroup(asked.get("groupId").getAsString(), user.getAsString());
            return StubResponse.ok(new JsonObject());
        }
        if ("/api/group/actions/addVdoGroupMember".equals(request.path)) {
            String groupId = String.valueOf(request.param("groupId"));
            JsonElement found = groups.get(groupId);
            if (found == null) return StubResponse.fail("-20001", "no such group");
            JsonArray memberIds = found.getAsJsonObject().getAsJsonArray("memberIds");
            int before = memberIds.size();
            for (String user : String.valueOf(request.param("members")).split(",")) {
                if (user.isEmpty() || memberIds.contains(new JsonPrimitive(user))) continue;
                memberIds.add(user);
                ImServer.get().joinGroup(groupId, user);
            }
            if (memberIds.size() == before) return StubResponse.fail("-03012", "already in the group");
            found.getAsJsonObject().addProperty("currentNum", memberIds.size());
            store.put(KEY_GROUPS, groups);
            return StubResponse.ok(new JsonObject());
        }
        if (request.path.endsWith("/quitGroup") || request.path.endsWith("/disbandGroup") || request.path.endsWith("/transferGroupOwner")) {
            return leaveOrHandOver(request, store, groups);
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
                UserInfo person = ImServer.get().person(user.getAsString());
                JsonObject member = new JsonObject();
                member.add("userId", user);
                member.addProperty("nickname", person == null ? user.getAsString() : person.user_name);
                member.addProperty("source", ImServer.get().sourceOf(user.getAsString(), group.get("source").getAsInt()));
                member.addProperty("avatar", person == null ? "" : person.avatar);
                list.add(member);
            }
            JsonObject answer = new JsonObject();
            answer.add("groupMemberList", list);
            return StubResponse.ok(answer);
        }
        String name = request.param("groupName");
        String id = "g" + (groups.size() + 1);
        JsonArray memberIds = new JsonArray();
        String userIds = request.param("userIds");
        if (userIds != null) {
            for (String user : userIds.split(",")) {
                user = user.replaceAll("[\\[\\]\"\\s]", "");
                if (!user.isEmpty()) memberIds.add(user);
            }
        }
        if (name == null || name.isEmpty()) { // no name given (a chat made by picking people): named after its people
            List<String> people = new ArrayList<>();
            for (JsonElement user : memberIds) people.add(user.getAsString());
            name = String.join("、", people);
        }
        id = openOnImServer(request.headers.get("usertag"), name, memberIds, id);
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("source", GROUP_SOURCE);
        group.addProperty("name", name);
        group.addProperty("ownerId", request.headers.get("usertag")); // its creator owns it
        group.addProperty("createrId", request.headers.get("usertag"));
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

    /**
     * Opens the group on the IM server too, its creator (the userTag header) the owner, when the
     * IM server knows the creator and every member; answers the IM server's id for it, else the
     * id given.
     */
    private static String openOnImServer(String creator, String name, JsonArray memberIds, String id) {
        ImServer im = ImServer.get();
        String owner = creator == null ? null : im.userKey(creator);
        List<String> keys = new ArrayList<>();
        for (JsonElement user : memberIds) {
            String key = im.userKey(user.getAsString());
            if (key == null) return id;
            if (!key.equals(owner)) keys.add(key);
        }
        return owner == null ? id : im.createGroup(owner, name, keys.toArray(new String[0]));
    }

    /**
     * quitGroup ("quit": {groupId, quitorId}) takes the member out, disbandGroup ("disband": {groupId, userId})
     * drops the group, transferGroupOwner ("transfer": {groupId, targetUserId, targetUserSource, userId}) makes
     * the member its owner: here and on the IM stand-in. Only the owner disbands or hands over.
     */
    private static StubResponse leaveOrHandOver(StubRequest request, StubStore store, JsonObject groups) {
        String change = request.path.endsWith("quitGroup") ? "quit" : request.path.endsWith("disbandGroup") ? "disband" : "transfer";
        JsonObject asked = JsonParser.parseString(text(request.param(change))).getAsJsonObject();
        String groupId = asked.has("groupId") ? asked.get("groupId").getAsString() : "";
        JsonElement found = groups.get(groupId);
        if (found == null) return StubResponse.fail("-20001", "群组不存在");
        JsonObject group = found.getAsJsonObject();
        JsonArray memberIds = group.getAsJsonArray("memberIds");
        JsonElement user = asked.get("quit".equals(change) ? "quitorId" : "userId");
        if (user == null || !memberIds.contains(user)) return StubResponse.fail("-03010", "你已不在该群中");
        if (!"quit".equals(change) && !user.equals(group.get("ownerId"))) return StubResponse.fail("-03011", "只有群主可以操作");
        JsonElement target = asked.get("targetUserId");
        if ("quit".equals(change)) {
            memberIds.remove(user);
            group.addProperty("currentNum", memberIds.size());
        } else if ("disband".equals(change)) {
            groups.remove(groupId);
        } else if (target == null || !memberIds.contains(target)) {
            return StubResponse.fail("-03013", "对方不在该群中");
        } else {
            group.add("ownerId", target);
            group.add("ownerSource", asked.get("targetUserSource"));
        }
        store.put(KEY_GROUPS, groups);
        ImServer.get().changeGroup(groupId, (target != null ? target : user).getAsString(), change);
        return StubResponse.ok(new JsonObject());
    }

    private static String text(String value) {
        return value == null ? "{}" : value;
    }

    private static StubResponse notices(StubRequest request, StubStore store, JsonObject groups) {
        String groupId = request.param("groupId");
        JsonElement found = groupId == null ? null : groups.get(groupId);
        if (found == null) return StubResponse.fail("-20001", "no such group");
        JsonObject group = found.getAsJsonObject();
        String user = request.param("userId");
        JsonArray history = group.has("noticeHistory") ? group.getAsJsonArray("noticeHistory") : new JsonArray();
        if (request.path.endsWith("/getHistoryNotice")) {
            return StubResponse.ok(history);
        }
        if (request.path.endsWith("/deleteHistoryNotice")) {
            for (JsonElement entry : history) {
                if (entry.getAsJsonObject().get("noticeId").getAsString().equals(request.param("noticeId"))) {
                    history.remove(entry);
                    store.put(KEY_GROUPS, groups);
                    return StubResponse.ok(new JsonObject());
                }
            }
            return StubResponse.fail("-20003", "公告不存在");
        }
        JsonArray unread = group.has("noticeUnread") ? group.getAsJsonArray("noticeUnread") : new JsonArray();
        if (request.path.endsWith("/isRead")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("isRead", unread.contains(new JsonPrimitive(String.valueOf(user))) ? 0 : 1);
            return StubResponse.ok(answer);
        }
        if (request.path.endsWith("/info")) {
            if (!group.has("groupNotice")) return StubResponse.fail("-20002", "no notice");
            JsonObject notice = group.getAsJsonObject("groupNotice").deepCopy();
            notice.addProperty("unreadCount", String.valueOf(unread.size()));
            return StubResponse.ok(notice);
        }
        if (request.path.endsWith("/sendEmail")) {
            if (!group.has("groupNotice")) return StubResponse.fail("-20002", "no notice");
            group.add("noticeMailed", unread.deepCopy());
        } else if (request.path.endsWith("/read")) {
            unread.remove(new JsonPrimitive(String.valueOf(user)));
        } else {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()); // as the pages show it
            JsonObject notice = new JsonObject();
            notice.addProperty("notice", request.param("notice"));
            notice.addProperty("noticeAuthor", user);
            notice.addProperty("noticeTime", time);
            group.add("groupNotice", notice);
            unread = new JsonArray();
            for (JsonElement member : group.getAsJsonArray("memberIds")) {
                if (!member.getAsString().equals(user)) unread.add(member);
            }
            JsonObject entry = new JsonObject();
            int seq = group.has("noticeSeq") ? group.get("noticeSeq").getAsInt() + 1 : history.size() + 1;
            group.addProperty("noticeSeq", seq);
            entry.addProperty("noticeId", "n" + seq);
            entry.addProperty("noticeText", request.param("notice"));
            entry.addProperty("operatorName", user);
            entry.addProperty("updateTime", time);
            history.add(entry);
            group.add("noticeHistory", history);
        }
        group.add("noticeUnread", unread);
        store.put(KEY_GROUPS, groups);
        return StubResponse.ok(new JsonObject());
    }
}
