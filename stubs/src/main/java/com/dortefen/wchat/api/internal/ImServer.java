package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GroupInfo;
import com.dortefen.wchat.api.bean.MsgBox;
import com.dortefen.wchat.api.bean.MsgUrgency;
import com.dortefen.wchat.api.bean.Talk;
import com.dortefen.wchat.api.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM server behind the native engine (libwchat): an in-process server that keeps
 * accounts, contacts, groups, talks and messages, and the files uploaded to it. Every user has
 * its own copy of each message (with its own local id, read state and talk), as the engine keeps
 * them. The engine stand-in (the Shadow* classes of this package) calls it for the logged-in user;
 * other users act through its public methods. It answers from what it holds.
 */
public final class ImServer {
    public static final int GROUP_SOURCE = 50000000;
    public static final int ERROR_TOKEN_INVALID = 8;
    public static final int ERROR_NOT_FOUND = 40004;
    public static final int ERROR_FORBIDDEN = 40003;
    public static final int ERROR_PARAM = 40001;
    /** Talk types as the SDK's TalkType names them. */
    public static final int TALK_SINGLE = 2, TALK_GROUP = 1005;

    private static ImServer instance = new ImServer();

    /** Who is told when the server has news for a user: the engine of the logged-in client. */
    interface Listener {
        void onMessages(String userKey, List<Define.Msg> msgs);

        void onTalksChanged(String userKey);

        void onCommand(String userKey, String command);
    }

    static final class Account {
        final UserInfo info;
        String token;
        final Set<String> contacts = new HashSet<>();
        final Set<String> blacked = new HashSet<>();
        final Set<String> starred = new HashSet<>();
        final Map<String, String> remarks = new HashMap<>();
        final Map<String, TalkState> talks = new LinkedHashMap<>();
        final Map<String, List<Define.Msg>> history = new HashMap<>();
        long nextLocalId;

        Account(UserInfo info) {
            this.info = info;
        }
    }

    static final class TalkState {
        final String otherKey;
        long unread;
        boolean top;
        boolean silent;
        boolean deleted;
        String draft = "";
        long sortTime;
        /** The last message of this talk the other user has seen (read receipt); -1 for none. */
        long otherShowed = -1;

        TalkState(String otherKey) {
            this.otherKey = otherKey;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, UserInfo> groups = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, GroupInfo.MemberInfo>> members = new HashMap<>();
    /** The message index ("groupKey userKey") at which a member came into a group; 0 for its founders. */
    private final Map<String, Long> joined = new HashMap<>();
    private long nextMsgId = 1000;
    private int nextGroup = 1;
    private long lastSort;
    private final List<Urgency> urgencies = new ArrayList<>();
    private volatile File fileDir;
    private final java.util.concurrent.atomic.AtomicLong nextFile = new java.util.concurrent.atomic.AtomicLong();
    private Listener listener;

    public static ImServer get() {
        return instance;
    }

    /** A fresh, empty server (each test starts from one). */
    public static synchronized ImServer reset() {
        instance = new ImServer();
        return instance;
    }

    static String key(String id, int source) {
        return id + "@" + source;
    }

    static boolean isGroup(int source) {
        return source >= GROUP_SOURCE;
    }

    synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    void setFileDir(File dir) {
        fileDir = dir;
    }

    // ------------------------------------------------------------------ accounts and users

    /** Opens an account that may log in with the token. */
    public synchronized void addUser(String id, int source, String name, String token) {
        UserInfo info = new UserInfo();
        info.user_id = id;
        info.user_source = source;
        info.user_name = name;
        info.name_spell = name == null ? "" : name.toLowerCase();
        info.avatar = "";
        Account account = new Account(info);
        account.token = token;
        accounts.put(key(id, source), account);
    }

    /**
     * The app server's sign-in (one backend with this server): the user's account, opened when it
     * is new, takes the token just issued; the token given before no longer logs in.
     */
    public synchronized void issueToken(String id, int source, String name, String token) {
        Account account = accounts.get(key(id, source));
        if (account == null) {
            addUser(id, source, name, token);
        } else {
            account.token = token;
        }
    }

    /** The key of the account with this user id, whatever its source (the app server knows ids only), or null. */
    public synchronized String userKey(String id) {
        for (Account account : accounts.values()) {
            if (account.info.user_id.equals(id)) {
                return key(id, account.info.user_source);
            }
        }
        return null;
    }

    /** Makes two users each other's contacts. */
    public synchronized void befriend(String aKey, String bKey) {
        account(aKey).contacts.add(bKey);
        account(bKey).contacts.add(aKey);
    }

    synchronized int checkLogin(String id, int source, String token) {
        Account account = accounts.get(key(id, source));
        if (account == null || account.token == null || !account.token.equals(token)) {
            return ERROR_TOKEN_INVALID;
        }
        return 0;
    }

    Account account(String userKey) {
        Account account = accounts.get(userKey);
        if (account == null) {
            throw new IllegalArgumentException("no such user " + userKey);
        }
        return account;
    }

    synchronized UserInfo userInfo(String key) {
        if (groups.containsKey(key)) {
            return groupInfo(key);
        }
        Account account = accounts.get(key);
        return account == null ? null : account.info;
    }

    /** What owner knows about other: the user or group with remark, star, black list and flags. */
    synchronized ContactInfo contactInfo(String owner, String other) {
        UserInfo base = userInfo(other);
        if (base == null) {
            return null;
        }
        Account account = account(owner);
        UserInfo info = copy(base);
        if (info.group_info != null) {
            // The viewer's own place in the group; authority -1 for one who is not a member.
            GroupInfo.MemberInfo self = members.get(other).get(owner);
            info.group_info.self_info = self != null ? self : member(owner, -1, "");
        }
        TalkState talk = account.talks.get(other);
        try {
            info.msg_set = new JSONObject().put("silent", talk != null && talk.silent ? 1 : 0)
                    .put("ses_top", talk != null && talk.top ? 1 : 0).toString();
        } catch (JSONException ignored) {
        }
        ContactInfo contact = new ContactInfo();
        contact.user_info = info;
        contact.remark = account.remarks.containsKey(other) ? account.remarks.get(other) : "";
        contact.is_contact = account.contacts.contains(other);
        contact.is_blacked = account.blacked.contains(other);
        contact.is_star = account.starred.contains(other);
        contact.contact_extension = "";
        return contact;
    }

    synchronized List<ContactInfo> contacts(String owner, boolean wantGroups) {
        List<ContactInfo> result = new ArrayList<>();
        if (wantGroups) {
            for (String g : groups.keySet()) {
                if (members.get(g).containsKey(owner)) {
                    result.add(contactInfo(owner, g));
                }
            }
        } else {
            for (String c : account(owner).contacts) {
                result.add(contactInfo(owner, c));
            }
        }
        return result;
    }

    synchronized int deleteContact(String owner, String other) {
        return account(owner).contacts.remove(other) ? 0 : ERROR_NOT_FOUND;
    }

    synchronized void setBlacked(String owner, String other, boolean blacked) {
        if (blacked) {
            account(owner).blacked.add(other);
        } else {
            account(owner).blacked.remove(other);
        }
    }

    synchronized boolean isBlacked(String owner, String other) {
        return account(owner).blacked.contains(other);
    }

    /** Stores the remark JSON; the remark name given beside it wins over the one inside. */
    synchronized int remark(String owner, String other, String remarkName, String remarkJson) {
        if (userInfo(other) == null) {
            return ERROR_NOT_FOUND;
        }
        JSONObject json;
        try {
            json = remarkJson == null || remarkJson.isEmpty() ? new JSONObject() : new JSONObject(remarkJson);
            json.put("remark_name", remarkName == null ? "" : remarkName);
        } catch (JSONException e) {
            return ERROR_PARAM;
        }
        account(owner).remarks.put(other, json.toString());
        return 0;
    }

    synchronized void setTalkFlag(String owner, String other, boolean top, boolean value) {
        TalkState talk = talk(account(owner), other);
        if (top) {
            talk.top = value;
        } else {
            talk.silent = value;
        }
    }

    // ------------------------------------------------------------------ groups

    private UserInfo groupInfo(String groupKey) {
        UserInfo group = copy(groups.get(groupKey));
        GroupInfo info = copy(group.group_info);
        List<GroupInfo.MemberInfo> list = new ArrayList<>(members.get(groupKey).values());
        info.member = list.toArray(new GroupInfo.MemberInfo[0]);
        info.current_count = list.size();
        group.group_info = info;
        return group;
    }

    /**
     * Handles the group, user and message requests the SDK sends through requestSession (the URL path with
     * a JSON body or "&k=v" parameters) for the user owner, and answers the JSON the SDK reads.
     */
    synchronized String[] request(String owner, String url, JSONObject body) throws JSONException {
        String ok = "0";
        switch (url) {
            case "/group/create_group": {
                String id = "g" + (nextGroup++);
                String gKey = key(id, GROUP_SOURCE);
                JSONObject gi = body.optJSONObject("group_info");
                UserInfo group = new UserInfo();
                group.user_id = id;
                group.user_source = GROUP_SOURCE;
                group.user_name = body.optString("user_name", "");
                group.name_spell = group.user_name.toLowerCase();
                group.avatar = body.optString("avatar", "");
                GroupInfo info = new GroupInfo();
                info.group_type = gi == null ? 0 : gi.optInt("group_type");
                info.auth_type = gi == null ? 0 : gi.optInt("auth_type");
                info.desc = gi == null ? "" : gi.optString("desc", "");
                info.custom_info = gi == null ? "" : gi.optString("custom_info", "");
                info.notice = "";
                info.max_count = 500;
                info.create_time = info.update_time = System.currentTimeMillis();
                group.group_info = info;
                LinkedHashMap<String, GroupInfo.MemberInfo> list = new LinkedHashMap<>();
                GroupInfo.MemberInfo self = member(owner, 1, "");
                list.put(owner, self);
                info.owner = info.creator = self;
                JSONArray array = gi == null ? null : gi.optJSONArray("member");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject m = array.getJSONObject(i);
                    String mKey = key(m.getString("user_id"), m.getInt("user_source"));
                    if (!accounts.containsKey(mKey)) {
                        return error(ERROR_NOT_FOUND, "no such user " + mKey);
                    }
                    list.put(mKey, member(mKey, 3, m.optString("nick_name", "")));
                }
                groups.put(gKey, group);
                members.put(gKey, list);
                for (String m : list.keySet()) {
                    talk(account(m), gKey).sortTime = nextSortTime();
                }
                JSONObject data = new JSONObject().put("user_id", id).put("user_source", GROUP_SOURCE);
                return new String[]{ok, new JSONObject().put("data", data).toString()};
            }
            case "/group/update_group": {
                String gKey = key(body.getString("target_id"), body.getInt("target_source"));
                UserInfo group = groups.get(gKey);
                if (group == null || !members.get(gKey).containsKey(owner)) {
                    return error(ERROR_FORBIDDEN, "not a member of " + gKey);
                }
                if (body.has("user_name")) {
                    group.user_name = body.getString("user_name");
                    group.name_spell = group.user_name.toLowerCase();
                }
                if (body.has("avatar")) group.avatar = body.getString("avatar");
                if (body.has("notice")) group.group_info.notice = body.getString("notice");
                if (body.has("desc")) group.group_info.desc = body.getString("desc");
                if (body.has("auth_type")) group.group_info.auth_type = body.getInt("auth_type");
                if (body.has("invite_cnt")) group.group_info.invite_cnt = body.getInt("invite_cnt");
                group.group_info.update_time = System.currentTimeMillis();
                return new String[]{ok, "{}"};
            }
            case "/group/quit_group":
            case "/group/disband_group": {
                String gKey = key(body.getString("target_gid"), body.getInt("target_gsource"));
                LinkedHashMap<String, GroupInfo.MemberInfo> list = members.get(gKey);
                if (list == null || !list.containsKey(owner)) {
                    return error(ERROR_FORBIDDEN, "not a member of " + gKey);
                }
                if (url.endsWith("quit_group")) {
                    list.remove(owner);
                } else if (groups.get(gKey).group_info.owner.user_id.equals(account(owner).info.user_id)) {
                    list.clear();
                } else {
                    return error(ERROR_FORBIDDEN, "only the owner disbands " + gKey);
                }
                return new String[]{ok, "{}"};
            }
            case "/group/manage_group_member": {
                String gKey = key(body.getString("target_gid"), body.getInt("target_gsource"));
                LinkedHashMap<String, GroupInfo.MemberInfo> list = members.get(gKey);
                if (list == null || !list.containsKey(owner)) {
                    return error(ERROR_FORBIDDEN, "not a member of " + gKey);
                }
                JSONArray array = body.getJSONArray("member");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject m = array.getJSONObject(i);
                    String mKey = key(m.getString("user_id"), m.getInt("user_source"));
                    if (m.optInt("authority") == 4) {
                        list.remove(mKey);
                    } else if (m.has("nick_name") && list.containsKey(mKey)) {
                        list.get(mKey).nick_name = m.getString("nick_name");
                    }
                }
                return new String[]{ok, "{}"};
            }
            case "/group/invite_join_group": {
                String gKey = key(body.getString("target_gid"), body.getInt("target_gsource"));
                LinkedHashMap<String, GroupInfo.MemberInfo> list = members.get(gKey);
                if (list == null || !list.containsKey(owner)) {
                    return error(ERROR_FORBIDDEN, "not a member of " + gKey);
                }
                JSONArray array = body.optJSONArray("member");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject m = array.getJSONObject(i);
                    String mKey = key(m.getString("user_id"), m.getInt("user_source"));
                    list.put(mKey, member(mKey, 3, ""));
                }
                return new String[]{ok, "{}"};
            }
            case "/group/get_member_readed_range": {
                String gKey = key(body.getString("group_id"), body.getInt("group_source"));
                LinkedHashMap<String, GroupInfo.MemberInfo> list = members.get(gKey);
                if (list == null || !list.containsKey(owner)) {
                    return error(ERROR_FORBIDDEN, "not a member of " + gKey);
                }
                // Each other member's range (joined at, last read]: message indexes in it are read.
                JSONObject pots = new JSONObject();
                JSONObject joins = new JSONObject();
                for (String m : list.keySet()) {
                    if (m.equals(owner)) continue;
                    String id = m.replace("@", "@@");
                    long from = joined.containsKey(gKey + " " + m) ? joined.get(gKey + " " + m) : 0;
                    long upTo = from;
                    List<Define.Msg> copies = account(m).history.get(gKey);
                    for (int i = 0; copies != null && i < copies.size(); i++) {
                        if (copies.get(i).read_status == Define.ReadStatus.MSG_READ) upTo = Math.max(upTo, copies.get(i).msg_index);
                    }
                    pots.put(id, new JSONArray().put(from).put(upTo));
                    JSONArray at = joins.optJSONArray(String.valueOf(from));
                    joins.put(String.valueOf(from), (at == null ? new JSONArray() : at).put(id));
                }
                JSONObject data = new JSONObject().put("version", String.valueOf(pots.toString().hashCode()))
                        .put("memPots", pots).put("memJoin", joins);
                return new String[]{ok, new JSONObject().put("error_code", 0).put("data", data).toString()};
            }
            case "/user/log_out":
                return new String[]{ok, "{}"};
            case "/msg/get_forward_msg": {
                // The messages a merged-forward card lists, as its sender holds them; only one who
                // holds the card may read them.
                if (findByServerId(owner, body.getLong("forward_msg_id")) == null) {
                    return error(ERROR_FORBIDDEN, "no such card for " + owner);
                }
                String sender = key(body.getString("forward_sender_id"), body.getInt("forward_sender_source"));
                JSONArray ids = body.optJSONArray("msgs");
                JSONArray data = new JSONArray();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Define.Msg m = findByServerId(sender, Long.parseLong(ids.getString(i)));
                    if (m == null) {
                        continue;
                    }
                    UserInfo from = userInfo(key(m.sender_id, m.sender_source));
                    data.put(new JSONObject().put("msg_id", String.valueOf(m.msg_id)).put("sender_id", m.sender_id)
                            .put("sender_source", m.sender_source).put("to_id", m.to_id).put("to_source", m.to_source)
                            .put("create_time", String.valueOf(m.update_time)).put("content", m.content)
                            .put("sender_avatar", from == null ? "" : from.avatar)
                            .put("sender_name", from == null ? "" : from.user_name));
                }
                return new String[]{ok, new JSONObject().put("error_code", 0).put("data", data).toString()};
            }
            default:
                return error(ERROR_NOT_FOUND, "no such path " + url);
        }
    }

    /**
     * Makes a group of the owner and the members (user keys), as the app server does for the
     * groups it keeps; answers the group's id.
     */
    public synchronized String createGroup(String ownerKey, String name, String... memberKeys) {
        try {
            JSONArray list = new JSONArray();
            for (String m : memberKeys) {
                UserInfo user = account(m).info;
                list.put(new JSONObject().put("user_id", user.user_id).put("user_source", user.user_source));
            }
            JSONObject body = new JSONObject().put("user_name", name).put("group_info", new JSONObject().put("member", list));
            return new JSONObject(request(ownerKey, "/group/create_group", body)[1]).getJSONObject("data").getString("user_id");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The source of the user with this id, or otherwise when there is none. */
    public synchronized int sourceOf(String userId, int otherwise) {
        for (Account a : accounts.values()) {
            if (a.info.user_id.equals(userId)) return a.info.user_source;
        }
        return otherwise;
    }

    /** The person with this user id as this server holds them (name, avatar), a copy; null for none. */
    public synchronized UserInfo person(String userId) {
        String key = userKey(userId);
        return key == null ? null : copy(accounts.get(key).info);
    }

    /** The app server's profile change (one backend with this server): the user's new avatar. */
    public synchronized void setAvatar(String userId, String avatar) {
        String key = userKey(userId);
        if (key != null) accounts.get(key).info.avatar = avatar;
    }

    /** The group with this id as this server holds it (name, avatar), a copy; null for none. */
    public synchronized UserInfo group(String groupId) {
        UserInfo group = groups.get(key(groupId, GROUP_SOURCE));
        return group == null ? null : copy(group);
    }

    /** The user (by id) joins the group (by id) that the app server let them into, e.g. by its QR code. */
    public synchronized void joinGroup(String groupId, String userId) {
        String gKey = key(groupId, GROUP_SOURCE);
        for (Map.Entry<String, Account> e : accounts.entrySet()) {
            if (e.getValue().info.user_id.equals(userId) && members.containsKey(gKey)) {
                members.get(gKey).put(e.getKey(), member(e.getKey(), 3, ""));
                joined.put(gKey + " " + e.getKey(), nextMsgId);
                talk(e.getValue(), gKey).sortTime = nextSortTime();
            }
        }
    }

    /**
     * The app server's change of a group (by id) for a user (by id): "quit" takes the user out,
     * "disband" empties the group, "transfer" makes the member its owner (the owner before, a member).
     */
    public synchronized void changeGroup(String groupId, String userId, String change) {
        String gKey = key(groupId, GROUP_SOURCE);
        LinkedHashMap<String, GroupInfo.MemberInfo> list = members.get(gKey);
        String uKey = userKey(userId);
        if (list == null) return;
        if ("disband".equals(change)) {
            list.clear();
        } else if ("quit".equals(change)) {
            list.remove(uKey);
        } else if (list.containsKey(uKey)) {
            GroupInfo info = groups.get(gKey).group_info;
            info.owner.authority = 3;
            info.owner = list.get(uKey);
            info.owner.authority = 1;
        }
    }

    private GroupInfo.MemberInfo member(String userKey, int authority, String nick) {
        UserInfo user = account(userKey).info;
        GroupInfo.MemberInfo m = new GroupInfo.MemberInfo();
        m.user_id = user.user_id;
        m.user_source = user.user_source;
        m.authority = authority;
        m.nick_name = nick;
        m.nick_spell = nick.toLowerCase();
        return m;
    }

    private static String[] error(int code, String message) {
        return new String[]{String.valueOf(code), message};
    }

    // ------------------------------------------------------------------ messages and talks

    /** The time a talk moved, strictly increasing so that the newest talk is always first. */
    private long nextSortTime() {
        lastSort = Math.max(System.currentTimeMillis(), lastSort + 1);
        return lastSort;
    }

    private TalkState talk(Account account, String otherKey) {
        TalkState talk = account.talks.get(otherKey);
        if (talk == null) {
            talk = new TalkState(otherKey);
            account.talks.put(otherKey, talk);
        }
        return talk;
    }

    /**
     * Sends msg from its sender: it gets its server id and time, is stored for the sender and
     * for every receiver (the other user, or each member of the group), and raises the receivers'
     * unread counts. Returns the sender's copy, or throws with the error code in the message.
     * A send the sender's client did not make itself (another client's, or the app server's on
     * the sender's behalf) reaches the sender's client too, as the server syncs it there.
     */
    public Define.Msg send(Define.Msg msg) {
        return send(msg, true);
    }

    /** As {@link #send(Define.Msg)}; echo false for the send of the sender's own client. */
    Define.Msg send(Define.Msg msg, boolean echo) {
        return send(msg, echo, 0);
    }

    /** As {@link #send(Define.Msg)}, for a message sent at an earlier time (e.g. yesterday): it and the talks it moves take that time. */
    public Define.Msg sendAt(Define.Msg msg, long time) {
        return send(msg, true, time);
    }

    private Define.Msg send(Define.Msg msg, boolean echo, long at) {
        Map<String, Define.Msg> delivered = new LinkedHashMap<>();
        Define.Msg mine;
        Listener l;
        synchronized (this) {
            String from = key(msg.sender_id, msg.sender_source);
            String to = key(msg.to_id, msg.to_source);
            Account sender = account(from);
            List<String> receivers = new ArrayList<>();
            if (isGroup(msg.to_source)) {
                LinkedHashMap<String, GroupInfo.MemberInfo> list = members.get(to);
                if (list == null || !list.containsKey(from)) {
                    throw new IllegalStateException(ERROR_FORBIDDEN + ":not a member of " + to);
                }
                receivers.addAll(list.keySet());
                receivers.remove(from);
            } else {
                Account receiver = account(to);
                if (receiver.blacked.contains(from)) {
                    throw new IllegalStateException(ERROR_FORBIDDEN + ":blacked by " + to);
                }
                receivers.add(to);
            }
            long now = at > 0 ? at : System.currentTimeMillis();
            msg.msg_id = ++nextMsgId;
            msg.msg_index = msg.msg_id;
            msg.update_time = now;
            msg.send_status = Define.SendStatus.MSG_SENT;
            mine = store(sender, to, msg, true);
            if (at > 0) talk(sender, to).sortTime = at;
            for (String r : receivers) {
                String talkKey = isGroup(msg.to_source) ? to : from;
                Define.Msg copy = store(account(r), talkKey, msg, false);
                if (at > 0) talk(account(r), talkKey).sortTime = at;
                delivered.put(r, copy);
            }
            l = listener;
        }
        if (l != null) {
            l.onTalksChanged(key(msg.sender_id, msg.sender_source));
            if (echo) l.onMessages(key(msg.sender_id, msg.sender_source), java.util.Collections.singletonList(mine));
            for (Map.Entry<String, Define.Msg> e : delivered.entrySet()) {
                List<Define.Msg> one = new ArrayList<>();
                one.add(e.getValue());
                l.onMessages(e.getKey(), one);
                l.onTalksChanged(e.getKey());
            }
        }
        return mine;
    }

    /** Keeps a copy in owner's talk with other; a local-only copy has no server id. */
    synchronized Define.Msg store(Account owner, String otherKey, Define.Msg msg, boolean own) {
        Define.Msg copy = copy(msg);
        copy.local_id = own && msg.local_id > 0 ? msg.local_id : ++owner.nextLocalId;
        owner.nextLocalId = Math.max(owner.nextLocalId, copy.local_id);
        copy.read_status = own ? Define.ReadStatus.MSG_READ : Define.ReadStatus.MSG_UNREAD;
        if (copy.c_msg_id == null || copy.c_msg_id.isEmpty()) {
            copy.c_msg_id = java.util.UUID.randomUUID().toString();
            msg.c_msg_id = copy.c_msg_id;
        }
        if (copy.update_time == 0) {
            copy.update_time = System.currentTimeMillis();
        }
        if (copy.send_status == null) {
            copy.send_status = Define.SendStatus.MSG_SENT;
        }
        if (copy.play_status == null) {
            copy.play_status = Define.PlayStatus.MSG_NOT_PLAYED;
        }
        List<Define.Msg> list = owner.history.get(otherKey);
        if (list == null) {
            list = new ArrayList<>();
            owner.history.put(otherKey, list);
        }
        Define.Msg old = find(list, copy.local_id);
        if (old != null) {
            list.set(list.indexOf(old), copy);
        } else {
            list.add(copy);
        }
        TalkState talk = talk(owner, otherKey);
        talk.deleted = false;
        talk.sortTime = nextSortTime();
        if (!own) {
            talk.unread++;
        }
        return copy;
    }

    synchronized long nextLocalId(String owner) {
        return ++account(owner).nextLocalId;
    }

    /** An id for a message saved before it is sent: after every id given so far, as the chat orders by it. */
    synchronized long nextMsgId() {
        return ++nextMsgId;
    }

    private static Define.Msg find(List<Define.Msg> list, long localId) {
        for (Define.Msg m : list) {
            if (m.local_id == localId) {
                return m;
            }
        }
        return null;
    }

    public synchronized List<Define.Msg> history(String owner, String otherKey) {
        List<Define.Msg> list = account(owner).history.get(otherKey);
        List<Define.Msg> result = new ArrayList<>();
        if (list != null) {
            for (Define.Msg m : list) {
                result.add(copy(m));
            }
        }
        return result;
    }

    synchronized Define.Msg message(String owner, String otherKey, long localId) {
        List<Define.Msg> list = account(owner).history.get(otherKey);
        return list == null ? null : find(list, localId);
    }

    /** The copy owner holds of the message with this server id. */
    synchronized Define.Msg messageByServerId(String owner, String otherKey, long msgId) {
        List<Define.Msg> list = account(owner).history.get(otherKey);
        if (list != null) {
            for (Define.Msg m : list) {
                if (m.msg_id == msgId) {
                    return m;
                }
            }
        }
        return null;
    }

    synchronized Define.Msg findByServerId(String owner, long msgId) {
        for (String other : account(owner).history.keySet()) {
            Define.Msg m = messageByServerId(owner, other, msgId);
            if (m != null) {
                return copy(m);
            }
        }
        return null;
    }

    synchronized boolean delete(String owner, String otherKey, long localId) {
        List<Define.Msg> list = account(owner).history.get(otherKey);
        Define.Msg m = list == null ? null : find(list, localId);
        return m != null && list.remove(m);
    }

    /**
     * The sender withdraws a message: every copy of it (found by server id) is marked replaced
     * (status 1) and becomes a "modify_msg" telling who recalled it; its replace field keeps the
     * original content (with its type) as {"content": ...}, as the SDK's ModifyMsgContent reads it.
     * Each holder's client gets its changed copy pushed, as a received message. Only the sender may do so.
     */
    public int recall(String owner, String otherKey, long localId) {
        Listener l;
        List<String> touched = new ArrayList<>();
        List<Define.Msg> changed = new ArrayList<>();
        synchronized (this) {
            Define.Msg m = message(owner, otherKey, localId);
            if (m == null) {
                return ERROR_NOT_FOUND;
            }
            if (!key(m.sender_id, m.sender_source).equals(owner) || m.msg_id <= 0) {
                return ERROR_FORBIDDEN;
            }
            for (Map.Entry<String, Account> e : accounts.entrySet()) {
                for (List<Define.Msg> list : e.getValue().history.values()) {
                    for (Define.Msg copy : list) {
                        if (copy.msg_id == m.msg_id) {
                            copy.msg_status = 1;
                            try {
                                copy.replace = new JSONObject().put("content", copy.content).toString();
                                copy.content = new JSONObject().put("type", "modify_msg")
                                        .put("text", account(owner).info.user_name + "撤回一条消息").toString();
                                copy.content_type = "modify_msg";
                            } catch (JSONException bad) {
                                throw new IllegalStateException(bad);
                            }
                            touched.add(e.getKey());
                            changed.add(copy(copy));
                        }
                    }
                }
            }
            l = listener;
        }
        if (l != null) {
            for (int i = 0; i < touched.size(); i++) {
                l.onMessages(touched.get(i), java.util.Collections.singletonList(changed.get(i)));
                l.onTalksChanged(touched.get(i));
            }
        }
        return 0;
    }

    /**
     * Owner has read the talk: its unread count goes to 0, its copies are marked read, and in a
     * one-to-one talk the other user's talk learns the last message seen (the read receipt).
     */
    public void read(String owner, String otherKey) {
        Listener l;
        long last = -1;
        synchronized (this) {
            Account account = account(owner);
            TalkState talk = account.talks.get(otherKey);
            if (talk != null) {
                talk.unread = 0;
            }
            List<Define.Msg> list = account.history.get(otherKey);
            if (list != null) {
                for (Define.Msg m : list) {
                    m.read_status = Define.ReadStatus.MSG_READ;
                    last = Math.max(last, m.msg_id);
                }
            }
            Account other = accounts.get(otherKey);
            if (other != null && last > 0) {
                talk(other, owner).otherShowed = last;
            }
            l = listener;
        }
        if (l != null && !isGroup(Integer.parseInt(otherKey.substring(otherKey.lastIndexOf('@') + 1)))) {
            l.onTalksChanged(otherKey);
        }
    }

    synchronized void setDraft(String owner, String otherKey, String draft) {
        talk(account(owner), otherKey).draft = draft == null ? "" : draft;
    }

    synchronized void deleteTalk(String owner, String otherKey) {
        TalkState talk = account(owner).talks.get(otherKey);
        if (talk != null) {
            talk.deleted = true;
            talk.unread = 0;
        }
    }

    /** The keys of the users and groups whose talk with owner is pinned (and not deleted). */
    public synchronized List<String> pinnedTalks(String owner) {
        List<String> keys = new ArrayList<>();
        for (TalkState state : account(owner).talks.values()) {
            if (state.top && !state.deleted) {
                keys.add(state.otherKey);
            }
        }
        return keys;
    }

    /** The talks of owner that are not deleted, newest first; talkTypes 1 single, 2 group. */
    synchronized List<Talk> talks(String owner, int[] talkTypes) {
        Set<Integer> wanted = new HashSet<>();
        for (int t : talkTypes) {
            wanted.add(t);
        }
        List<TalkState> states = new ArrayList<>(account(owner).talks.values());
        java.util.Collections.sort(states, (a, b) -> Long.compare(b.sortTime, a.sortTime));
        List<Talk> result = new ArrayList<>();
        for (TalkState state : states) {
            Talk talk = talk(owner, state.otherKey);
            if (talk != null && !state.deleted && (wanted.isEmpty() || wanted.contains(talk.talk_type))) {
                result.add(talk);
            }
        }
        return result;
    }

    synchronized Talk talk(String owner, String otherKey) {
        Account account = account(owner);
        TalkState state = account.talks.get(otherKey);
        ContactInfo contact = contactInfo(owner, otherKey);
        if (state == null || contact == null) {
            return null;
        }
        Talk talk = new Talk();
        talk.other_id = contact.user_info.user_id;
        talk.other_source = contact.user_info.user_source;
        talk.talk_id = talk.other_source + "-" + talk.other_id;
        talk.talk_type = isGroup(talk.other_source) ? TALK_GROUP : TALK_SINGLE;
        talk.draft = state.draft;
        talk.unread_msg_count = state.unread;
        talk.talk_sort_time = state.sortTime;
        talk.talk_update_time = state.sortTime;
        talk.is_deleted = state.deleted ? 1 : 0;
        talk.other_last_showed_msg_id = state.otherShowed;
        talk.contact_info = contact;
        List<Define.Msg> list = account.history.get(otherKey);
        if (list != null && !list.isEmpty()) {
            talk.last_msg = copy(list.get(list.size() - 1));
            talk.last_msg_id = talk.last_msg.msg_id;
        }
        return talk;
    }

    // ------------------------------------------------------------------ urgent messages

    /** An urgent mark on a message (by its server id) for some users (by their ids). */
    static final class Urgency {
        String msgId;
        String setter;
        String[] receivers;
        long createTime;
        final Set<String> acked = new HashSet<>();
    }

    /**
     * The setter marks the message with this server id as urgent for the receivers: every copy of
     * the message gets the urgency extension, and the setter and the receivers get a
     * MSGEXTENSIONUPDATED command.
     */
    public int markUrgent(String setterKey, String msgId, String[] receivers) {
        Map<String, String> commands;
        synchronized (this) {
            for (Urgency u : urgencies) {
                if (u.msgId.equals(msgId)) {
                    return 0;
                }
            }
            Urgency u = new Urgency();
            u.msgId = msgId;
            u.setter = setterKey;
            u.receivers = receivers == null ? new String[0] : receivers;
            u.createTime = nextSortTime();
            urgencies.add(u);
            commands = extensionUpdated(u);
        }
        for (Map.Entry<String, String> c : commands.entrySet()) sendCommand(c.getKey(), c.getValue());
        return 0;
    }

    /**
     * The user has seen the urgent messages: msgIds is a server id, or the JSON list of
     * {msg_id, ...} the SDK hands on. Each is marked read for the user; the setter and the
     * receivers are told by command.
     */
    public int ackUrgency(String userKey, String msgIds) {
        List<String> ids = new ArrayList<>();
        try {
            if (msgIds.trim().startsWith("[")) {
                JSONArray list = new JSONArray(msgIds);
                for (int i = 0; i < list.length(); i++) ids.add(String.valueOf(list.getJSONObject(i).getLong("msg_id")));
            } else {
                ids.add(msgIds);
            }
        } catch (JSONException bad) {
            return ERROR_PARAM;
        }
        Map<String, String> commands = new LinkedHashMap<>();
        synchronized (this) {
            String id = account(userKey).info.user_id;
            for (Urgency u : urgencies) {
                if (ids.contains(u.msgId) && java.util.Arrays.asList(u.receivers).contains(id)) {
                    u.acked.add(userKey);
                    commands.putAll(extensionUpdated(u));
                }
            }
        }
        if (commands.isEmpty()) {
            return ERROR_NOT_FOUND;
        }
        for (Map.Entry<String, String> c : commands.entrySet()) sendCommand(c.getKey(), c.getValue());
        return 0;
    }

    /**
     * Writes the urgency's state (each receiver read or not) as the extension of every copy of its
     * message; answers the MSGEXTENSIONUPDATED command for the setter and each receiver.
     */
    private Map<String, String> extensionUpdated(Urgency u) {
        Map<String, String> commands = new LinkedHashMap<>();
        long id = Long.parseLong(u.msgId);
        Define.Msg m = null;
        for (String owner : accounts.keySet()) {
            if (m == null) m = findByServerId(owner, id);
        }
        if (m == null) {
            return commands;
        }
        try {
            long now = System.currentTimeMillis();
            JSONArray list = new JSONArray();
            List<String> keys = new ArrayList<>();
            keys.add(u.setter);
            for (Map.Entry<String, Account> e : accounts.entrySet()) {
                UserInfo info = e.getValue().info;
                if (!java.util.Arrays.asList(u.receivers).contains(info.user_id)) continue;
                keys.add(e.getKey());
                list.put(new JSONObject().put("user_id", info.user_id).put("user_source", info.user_source)
                        .put("user_name", info.user_name).put("status", u.acked.contains(e.getKey()) ? 1 : 0).put("notify", 0));
            }
            String extension = new JSONObject().put("last_update_time", now).put("urgency", list).toString();
            for (Account a : accounts.values()) {
                for (List<Define.Msg> copies : a.history.values()) {
                    for (Define.Msg copy : copies) {
                        if (copy.msg_id == id) copy.extension = extension;
                    }
                }
            }
            String command = new JSONObject().put("name", "MSGEXTENSIONUPDATED").put("data", new JSONObject()
                    .put("sender_id", m.sender_id).put("sender_source", m.sender_source).put("to_id", m.to_id)
                    .put("to_source", m.to_source).put("msg_id", String.valueOf(id)).put("extension", extension)
                    .put("last_update_time", now)).toString();
            for (String k : keys) commands.put(k, command);
        } catch (JSONException bad) {
            throw new IllegalStateException(bad);
        }
        return commands;
    }

    /** The urgent marks for the user, newer than lastCreateTime and not yet acknowledged. */
    public synchronized MsgBox urgencyBox(String userKey, long lastCreateTime) {
        List<MsgUrgency> list = new ArrayList<>();
        long last = 0;
        String id = account(userKey).info.user_id;
        for (Urgency u : urgencies) {
            if (u.createTime <= lastCreateTime || u.acked.contains(userKey)
                    || !java.util.Arrays.asList(u.receivers).contains(id)) {
                continue;
            }
            MsgUrgency item = new MsgUrgency();
            item.create_time = u.createTime;
            item.msg_info = findByServerId(userKey, Long.parseLong(u.msgId));
            list.add(item);
            last = Math.max(last, u.createTime);
        }
        MsgBox box = new MsgBox();
        box.msg_infos = list.toArray(new MsgUrgency[0]);
        box.last_create_time = last;
        return box;
    }

    // ------------------------------------------------------------------ commands and files

    /** Hands a command (a JSON text with "name" and "data") to the user's client. */
    public void sendCommand(String userKey, String command) {
        Listener l;
        synchronized (this) {
            account(userKey);
            l = listener;
        }
        if (l != null) {
            l.onCommand(userKey, command);
        }
    }

    /**
     * Keeps a copy of the file and answers where it is kept. The progress is reported through
     * progress as (bytes done, bytes total).
     */
    String keepFile(String path, Progress progress) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no such file " + path);
        }
        File dir = fileDir;
        dir.mkdirs();
        File target = new File(dir, nextFile.incrementAndGet() + "_" + source.getName());
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                progress.onProgress(done, total);
            }
        }
        return fileHost() + "/files/" + java.net.URLEncoder.encode(target.getName(), "UTF-8");
    }

    private static java.net.ServerSocket fileSocket;

    /**
     * The address of the server's file host: a small HTTP server on loopback that answers
     * GET /files/<name> with a kept file, started on first use and shared by every ImServer.
     */
    private static synchronized String fileHost() throws IOException {
        if (fileSocket == null) {
            fileSocket = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
            Thread acceptor = new Thread(() -> {
                while (true) {
                    try (java.net.Socket socket = fileSocket.accept()) {
                        serveFile(socket);
                    } catch (IOException ignored) {
                    }
                }
            }, "imserver-files");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return "http://127.0.0.1:" + fileSocket.getLocalPort();
    }

    private static void serveFile(java.net.Socket socket) throws IOException {
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream(), "UTF-8"));
        String[] request = String.valueOf(in.readLine()).split(" ");
        File dir = instance.fileDir;
        File file = null;
        if (request.length > 1 && request[1].startsWith("/files/") && dir != null) {
            file = new File(dir, new File(java.net.URLDecoder.decode(request[1].substring(7), "UTF-8")).getName());
        }
        OutputStream out = socket.getOutputStream();
        if (file == null || !file.isFile()) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            return;
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        java.nio.file.Files.copy(file.toPath(), out);
        out.flush();
    }

    interface Progress {
        void onProgress(long done, long total);
    }

    // ------------------------------------------------------------------ copies

    static Define.Msg copy(Define.Msg m) {
        Define.Msg c = new Define.Msg();
        for (java.lang.reflect.Field f : Define.Msg.class.getFields()) {
            try {
                f.set(c, f.get(m));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return c;
    }

    private static UserInfo copy(UserInfo u) {
        UserInfo c = new UserInfo();
        c.user_id = u.user_id;
        c.user_source = u.user_source;
        c.user_name = u.user_name;
        c.name_spell = u.name_spell;
        c.avatar = u.avatar;
        c.user_type = u.user_type;
        c.gender = u.gender;
        c.user_extension = u.user_extension;
        c.msg_set = u.msg_set;
        c.group_info = u.group_info;
        return c;
    }

    private static GroupInfo copy(GroupInfo g) {
        GroupInfo c = new GroupInfo();
        c.group_type = g.group_type;
        c.auth_type = g.auth_type;
        c.invite_cnt = g.invite_cnt;
        c.create_time = g.create_time;
        c.update_time = g.update_time;
        c.desc = g.desc;
        c.notice = g.notice;
        c.max_count = g.max_count;
        c.custom_info = g.custom_info;
        c.conference = g.conference;
        c.owner = g.owner;
        c.creator = g.creator;
        c.self_info = g.self_info;
        return c;
    }
}
