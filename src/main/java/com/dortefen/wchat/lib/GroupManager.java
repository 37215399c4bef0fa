/*
 * Implements the group service as a lazily created singleton that turns each group operation into
 * a server request through the universal tools object, or into a lookup through the user or
 * contacts service. Most methods build a JSON body (a string map for the two GET calls), send it
 * to a /group/ path, and pass the error code and message on to the caller's callback. Some deliver
 * on the client's callback thread through ClientManager.runOnCallbackThread; others call back
 * directly from the request callback. Each method that needs Client.getUniversalTools() or
 * Client.getContacts() returns without any callback when that object is null. The only shared
 * state is the listener list, which notifyGroupListChanged feeds with a freshly fetched,
 * pinyin-sorted group list.
 */
package com.dortefen.wchat.lib;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IContacts;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GroupInfo;
import com.dortefen.wchat.lib.msg.GroupMsgReadCount;
import com.dortefen.wchat.lib.msg.GroupMsgReadStatus;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.UserInfo;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.JsonUtils;
import com.dortefen.wchat.lib.utils.PinyinComparator;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群管理服务类
 *
 */
class GroupManager implements IGroupService {

    private static final String TAG = "GroupManager";

    //单例
    private static volatile GroupManager instance;

    /**
     * Registered group-list listeners. Every read and write, including the iteration in
     * notifyGroupListChanged, synchronizes on this list object itself, so the list also serves as
     * its own lock.
     */
    private final List<GroupListChangeListener> groupListChangeListeners = new ArrayList<>();

    /**
     * Double-checked locking. The first null test skips the lock once the instance exists. The
     * second test, inside the class lock, stops two threads that both saw null from each building
     * an instance. The field is volatile, so a thread that sees it non-null also sees a fully
     * constructed object.
     */
    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls ContactsManager.getInstance() so the contacts singleton is created before any group
     * call runs. The returned instance is not kept.
     */
    private GroupManager() {

        // 初始化
        ContactsManager.getInstance();
    }

    /**
     * @param userId        群成员
     * @param changeActions 需要变更的字段集
     * @return 群成员变更操作类
     */
    private static GroupInfo.MemberChange buildMemberChange(GroupMember userId, String... changeActions) {
        // Copies only the member's id and source into the change. The actions varargs array is
        // passed on as given.
        return new GroupInfo.MemberChange(userId.getId(), userId.getSource(), changeActions);
    }

    /**
     * Wraps one change, built from a raw id and source, in a one-element array.
     */
    private static GroupInfo.MemberChange[] buildMemberChangeArray(String userId, @IntRange(from = 0, to = 9999) int userSource, String... changeActions) {
        return new GroupInfo.MemberChange[]{
                new GroupInfo.MemberChange(userId, userSource, changeActions)
        };
    }

    /**
     * @param array state change array
     * @return 群成员变更操作集合
     */
    private static GroupInfo.MemberChange[] buildMemberChanges(List<GroupMember> list, String... array) {
        // Builds one entry per list element, in list order, and every entry shares the same
        // actions array. An empty list gives an empty array, and a null list throws
        // NullPointerException at size().
        int length = list.size();
        GroupInfo.MemberChange[] result = new GroupInfo.MemberChange[length];
        for (int index = 0; index < length; index++) {
            result[index] = buildMemberChange(list.get(index), array);
        }
        return result;
    }

    /**
     * 管理群成员
     */
    private static void manageGroupMember(@NonNull final String id, @IntRange(from = 50000000) final int source, List<GroupMember> members, String newNickName, final WChatClient.CallBack callback) {
        // Serves two callers with one request. kickGroupMembersBatch passes a member list and no
        // nickname. updateGroupMemberNickName passes a null list and the new nickname. The branch
        // below picks the body shape from whether the list is null.
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArrayMemeber = new JSONArray();
        try {
            // A null list means changing the current user's own group nickname. The body gets a
            // single entry with ClientManager's user id and source plus the new nickname, and the
            // members argument plays no part.
            if (members == null) {
                JSONObject newJsonObject = new JSONObject();
                newJsonObject.put("user_id", ClientManager.getInstance().getUserId());
                newJsonObject.put("user_source", ClientManager.getInstance().getSource());
                newJsonObject.put("nick_name", newNickName);
                jsonArrayMemeber.put(newJsonObject);
            } else {
                //目前只实现了踢人的功能 权限等级4
                for (int index = 0; index < members.size(); index++) {
                    JSONObject json = new JSONObject();
                    json.put("user_id", members.get(index).getId());
                    json.put("user_source", members.get(index).getSource());
                    json.put("authority", 4);
                    jsonArrayMemeber.put(json);
                }
            }
            // This endpoint names the group target_gid and target_gsource. updateGroupField uses
            // target_id and target_source, and the read-status calls use group_id and
            // group_source, so key names have to be copied per endpoint.
            jsonObject.put("target_gid", id);
            jsonObject.put("target_gsource", source);
            jsonObject.put("member", jsonArrayMemeber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response body is ignored. Only the error code and message reach the callback, and
        // they are posted through runOnCallbackThread.
        tools.requestSessionPost("/group/manage_group_member", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, final String data) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.d(TAG, "manageGroupMember:" + info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新群字段公用接口,内容必须为群属性字段
     *
     * @param id     群id
     * @param source 群来源
     * @param key    群属性key
     * @param value  群属性值
     * @param <T>    群属性值类型
     */
    private static <T> void updateGroupField(@NonNull final String id, @IntRange(from = 50000000) final int source, final String key, final T value, final WChatClient.CallBack callback) {
        // Sends exactly one group attribute. For example, updateGroupName(id, s, "x") posts
        // {target_id: id, target_source: s, user_name: "x"}. The generic value goes through
        // JSONObject.put(String, Object), so ints are boxed. A null value removes the key instead
        // of storing null, so the request then carries only the target.
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("target_id", id);
            jsonObject.put("target_source", source);
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/update_group", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {

                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        // The key and value are captured by the anonymous classes, which is why
                        // they are final. They appear only in the log line.
                        GLog.d(TAG, "update_group: key=" + key + ",value=" + value + "  " +
                                info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates a group with the given members. The new group's id and source come back in the
     * callback, which is called directly from the request callback, not through
     * runOnCallbackThread.
     */
    @Override
    public void createGroup(@Nullable String name, @Nullable String avatar, @IntRange(from = 0, to = 2) int type,
                            @IntRange(from = 0, to = 1) int verifyRole, @Nullable String description,
                            @Nullable String extra, List<GroupMember> members, final CreateGroupCb callback) {
        // A null or empty member list is only logged. The method returns without calling the
        // callback.
        if (null == members || members.isEmpty()) {
            GLog.d(TAG, "createGroup params is error.");
            return;
        }
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null) {
            return;
        }

        // Name and avatar sit at the top level of the body. Group type, auth type, description,
        // custom info and the member array are nested under group_info.
        JSONObject jsonObject = new JSONObject();
        JSONObject groupInfoJson = new JSONObject();
        try {
            jsonObject.put("user_name", name);
            jsonObject.put("avatar", avatar);
            groupInfoJson.put("group_type", type);
            groupInfoJson.put("auth_type", verifyRole);
            groupInfoJson.put("desc", description);
            groupInfoJson.put("custom_info", extra);
            JSONArray jsonArrayMemeber = new JSONArray();
            for (GroupMember member : members) {
                JSONObject json = new JSONObject();
                // Only members whose source is below 10000 are sent, and the rest are dropped
                // silently. A list made only of such members still posts, with an empty member
                // array.
                if (member.getSource() < 10000) {
                    json.put("user_id", member.getId());
                    json.put("user_source", member.getSource());
                    json.put("authority", member.getAuthority());
                    json.put("nick_name", member.getGroupNickName());
                    // The forbidden flag is sent as 1 or 0 rather than as a JSON boolean.
                    json.put("forbidden", member.isForbidden() ? 1 : 0);
                    jsonArrayMemeber.put(json);
                }
            }
            groupInfoJson.put("member", jsonArrayMemeber);
            jsonObject.put("group_info", groupInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full request body, member list included.
        GLog.d(TAG, jsonObject.toString());

        tools.requestSessionPost("/group/create_group", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {

                GLog.d(TAG, "createGroup:" + info.getErrorMessage() + info.getErrorCode());
                if (null != callback) {
                    // id stays null and source stays -1 unless the body parses and holds a data
                    // object. A data object without those keys yields an empty string and 0
                    // through optString and optInt. The body is read whatever the error code is,
                    // so callers should check the code before trusting id and source.
                    String id = null;
                    int source = -1;
                    if (data != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject newTempJsonObject = jsonObject.optJSONObject("data");
                            if (newTempJsonObject != null) {
                                id = newTempJsonObject.optString("user_id");
                                source = newTempJsonObject.optInt("user_source");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.done(info.getErrorCode(), info.getErrorMessage(), id, source);
                }
            }
        });
    }

    @Override
    public void disbandGroup(@NonNull final String id, @IntRange(from = 10000) final int source, final WChatClient.CallBack callback) {
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_gid", id);
            jsonObject.put("target_gsource", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/disband_group", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.d(TAG, "disbandGroup:" + info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the listener lock only to check for listeners and to start getGroupList. The listeners
     * are called later, from the getGroupList callback, under a second hold of the same lock.
     * Nothing is delivered when the fetch fails or when contacts are unavailable. Listeners run
     * while the lock is held and inside a for-each, so a listener must not add or remove listeners
     * on that list during the call.
     */
    void notifyGroupListChanged() {
        synchronized (groupListChangeListeners) {
            if (!groupListChangeListeners.isEmpty()) {
                //重新获取一次群列表
                getGroupList(new FetchGroupListCb() {
                    @Override
                    public void done(int errorCode, String errorMsg, List<Group> result) {
                        if (errorCode == 0) {
                            synchronized (groupListChangeListeners) {
                                for (GroupListChangeListener listener : groupListChangeListeners) {
                                    listener.onGroupListChanged(result);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void getGroupInfo(@NonNull String groupId, @IntRange(from = 50000000) int groupSource, final GetGroupInfoCb callback) {
        // Returns without calling back for an empty id or a source that isGroup rejects. Otherwise
        // it queries the user service as a one-element batch. The first result is handed back only
        // if it is a Group, so an empty result or a non-group UserInfo gives null, with the
        // batch's error code passed on.
        if (TextUtils.isEmpty(groupId) || !isGroup(groupSource))
            return;

        HashSet<Pair> list = new HashSet<>(1);
        list.add(new Pair(groupId, groupSource));
        WChatClient.getUserService().getUserInfoBatch(list, new IUserService.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> result) {
                if (null != callback) {
                    UserInfo userInfo = (result != null && result.size() > 0 ? result.get(0) : null);
                    if (userInfo instanceof Group) {
                        callback.done(errorCode, errorMsg, (Group) userInfo);
                    } else {
                        callback.done(errorCode, errorMsg, null);
                    }
                }
            }
        });
    }

    /**
     * 从本地db获取组信息
     *
     * @param groupId     群id
     * @param groupSource 群来源
     * @param callback    回调接口
     */
    @Override
    public void getGroupInfoBatchFromLocal(@NonNull String groupId, @IntRange(from = 50000000) int groupSource, final GetGroupInfoCb callback) {
        // Same one-element batch and Group filtering as getGroupInfo, sent to
        // getUserInfoBatchFromLocal instead.
        if (TextUtils.isEmpty(groupId) || !isGroup(groupSource))
            return;

        HashSet<Pair> list = new HashSet<>(1);
        list.add(new Pair(groupId, groupSource));
        WChatClient.getUserService().getUserInfoBatchFromLocal(list, new IUserService.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> result) {
                if (null != callback) {
                    UserInfo userInfo = (result != null && result.size() > 0 ? result.get(0) : null);
                    if (userInfo instanceof Group) {
                        callback.done(errorCode, errorMsg, (Group) userInfo);
                    } else {
                        callback.done(errorCode, errorMsg, null);
                    }
                }
            }
        });
    }

    /**
     * 从服务器获取组信息
     *
     * @param groupId     组id
     * @param groupSource 组来源
     * @param callback    回调接口
     */
    @Override
    public void getGroupInfoBatchFromServer(@NonNull String groupId, @IntRange(from = 50000000) int groupSource, final GetGroupInfoCb callback) {
        // Same one-element batch and Group filtering as getGroupInfo, sent to
        // getUserInfoBatchFromServer instead.
        if (TextUtils.isEmpty(groupId) || !isGroup(groupSource))
            return;

        HashSet<Pair> list = new HashSet<>(1);
        list.add(new Pair(groupId, groupSource));
        WChatClient.getUserService().getUserInfoBatchFromServer(list, new IUserService.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> result) {
                if (null != callback) {
                    UserInfo userInfo = (result != null && result.size() > 0 ? result.get(0) : null);
                    if (userInfo instanceof Group) {
                        callback.done(errorCode, errorMsg, (Group) userInfo);
                    } else {
                        callback.done(errorCode, errorMsg, null);
                    }
                }
            }
        });
    }

    @Override
    public void getGroupList(final FetchGroupListCb callback) {

        // Reads groups from the contacts component rather than through a /group/ request. It
        // returns with no callback when Client.getContacts() is null.
        IContacts imContacts = Client.getContacts();
        if (imContacts == null)
            return;

        imContacts.getGroupsAsync(new Define.GetContactsCb() {
            @Override
            public void getContactsCb(final Define.ErrorInfo info, final List<ContactInfo> contactInfos) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.d(TAG, "GetGroupsCb.errorCode=" + info.getErrorCode() + ",GetGroupsCb.errorMessage="
                                + info.getErrorMessage() + ",GetGroupsCb.groups=" + (contactInfos != null ? contactInfos.size() : null));
                        // The converted list is sorted in place with PinyinComparator before
                        // delivery. A null or empty list skips sorting and is passed on as it is,
                        // even when the error code is non-zero.
                        List<Group> allGroups = Group.buildGroups(contactInfos);
                        if (allGroups != null && !allGroups.isEmpty()) {
                            Collections.sort(allGroups, new PinyinComparator());
                        }
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage(), allGroups);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询群成员消息已读情况的方法
     */
    @Override
    public void getGroupMemberReadStatusInfo(@NonNull String groupId, int groupSource, final String groupVersion,
                                             List<Pair> uids, final GroupMemberReadStatusCallback callback) {
        // Fetches per-member read ranges and per-message readers for a group, plus two polling
        // intervals and timing metrics. The callback is called directly from the request callback.
        // Every failure path reports the caller's version with intervals 3 and 5.
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId);
            jsonObject.put("group_source", groupSource);
            // String.valueOf turns a null version into the literal text "null", so the key is
            // always present.
            jsonObject.put("search_version", String.valueOf(groupVersion));
            JSONArray jsonArrayUids = new JSONArray();
            if (uids != null) {
                for (Pair pair : uids) {
                    // Each member is encoded as id@@source. For example, a Pair with id "u1" and
                    // source 3 becomes "u1@@3". A null list sends an empty array.
                    jsonArrayUids.put(pair.id + "@@" + pair.source);
                }
            }
            jsonObject.put("search_memids", jsonArrayUids);
            GLog.d(TAG, "getGroupMemberReadStatusInfo with params = " + jsonObject.toString());
        } catch (JSONException e) {
            GLog.e(TAG, "getGroupMemberReadStatusInfo with error is " + e.toString());
            // If building the body fails, the callback gets -1 with the caller's version,
            // intervals 3 and 5, no maps and no metrics, and no request is sent.
            callback.done(-1, e.getMessage(), groupVersion, 3, 5, null, null, null); //给个默认的
            return;
        }
        // Metrics map shared by every outcome of the request. It is filled only on the full
        // success path, so error callbacks receive it empty.
        final HashMap<String, Object> eventData = new HashMap<>();
        // Taken before sending, so the request time and total duration below are both measured
        // from the moment of sending.
        final long requestBeginTime = System.currentTimeMillis();
        tools.requestSessionPost("/group/get_member_readed_range", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(Define.ErrorInfo info, String data) {
                GLog.d(TAG, "getGroupMemberReadStatusInfo result code is " + info.getErrorCode() + "(" + info.getErrorMessage() + ")");
                if (null != callback) {
                    // Two levels of error: the transport code in ErrorInfo, then error_code inside
                    // the body. A non-zero value at either level, or an empty or unparseable body,
                    // falls back to the caller's version, intervals 3 and 5, and null maps.
                    if (info.getErrorCode() == 0) {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(data);
                            } catch (JSONException e) {
                                GLog.e(TAG, "getGroupMessageReadStatusInfo with error is " + e.toString());
                                callback.done(-1, e.getMessage(), groupVersion, 3, 5, null, null, eventData); //给个默认的
                                return;
                            }
                            long responseTime = System.currentTimeMillis();
                            int errorCode = jsonObject.optInt("error_code");
                            String errorMsg = jsonObject.optString("error_msg");
                            if (errorCode == 0) {
                                Map<String, ArrayList<Long>> msgReadRangeOfEachMemberMap = new HashMap<>();
                                Map<String, ArrayList<String>> readMemberOfEachMsgMap = new HashMap<>();
                                String newGroupVersion;
                                // Holds the two polling intervals as longs, which are cast back to
                                // int for the callback. Missing interval1 or interval2 falls back
                                // to 3 or 5.
                                long[] delay = new long[2];
                                JSONObject dataObjs = jsonObject.optJSONObject("data");
                                if (dataObjs != null) {
                                    // Keeps the caller's version when the response carries no
                                    // version key.
                                    newGroupVersion = dataObjs.optString("version", groupVersion);
                                    delay[0] = dataObjs.optInt("interval1", 3);
                                    delay[1] = dataObjs.optInt("interval2", 5);
                                    JSONObject json = dataObjs.optJSONObject("memPots");
                                    if (json != null) {
                                        try {
                                            // JsonUtils.toMap turns memPots into key-to-value
                                            // entries, and each value is cast to ArrayList.
                                            // Because of erasure the element type is not checked.
                                            // A value that is not an ArrayList throws
                                            // ClassCastException, which is caught below and leaves
                                            // only the entries put before it.
                                            Map<String, Object> keyToValue = JsonUtils.toMap(json);
                                            for (Map.Entry<String, Object> entry : keyToValue.entrySet()) {
                                                msgReadRangeOfEachMemberMap.put(entry.getKey(), (ArrayList<Long>) entry.getValue());
                                            }
                                        } catch (Exception e) {
                                            GLog.e(TAG, "JSONObject convert to msgReadRangeOfEachMemberMap with error of " + e.getMessage());
                                        }
                                    }
                                    // Same conversion for memJoin, filling the per-message reader
                                    // map independently. A failure in memPots does not stop this
                                    // one.
                                    json = dataObjs.optJSONObject("memJoin");
                                    if (json != null) {
                                        try {
                                            Map<String, Object> keyToValue = JsonUtils.toMap(json);
                                            for (Map.Entry<String, Object> entry : keyToValue.entrySet()) {
                                                readMemberOfEachMsgMap.put(entry.getKey(), (ArrayList<String>) entry.getValue());
                                            }
                                        } catch (Exception e) {
                                            GLog.e(TAG, "JSONObject convert to readMemberOfEachMsgMap with error of " + e.getMessage());
                                        }
                                    }
                                } else {
                                    newGroupVersion = groupVersion;
                                    delay[0] = 3;
                                    delay[1] = 5;
                                }
                                // Example: sent at t=1000, response at 1300, parsing done at 1320
                                // gives a request time of 300, a parse time of 20 and a duration
                                // of 320 milliseconds.
                                long dataParseTime = System.currentTimeMillis();
                                // Size is the body's String.length(), a count of UTF-16 chars
                                // rather than bytes.
                                eventData.put(WChatConstant.EVENT_KEY_REQUEST_DATA_SIZE, TextUtils.isEmpty(data) ? 0 : data.length());
                                eventData.put(WChatConstant.EVENT_KEY_REQUEST_DURATION, (dataParseTime - requestBeginTime));
                                eventData.put(WChatConstant.EVENT_KEY_REQUEST_REQUST_TIME, (responseTime - requestBeginTime));
                                eventData.put(WChatConstant.EVENT_KEY_REQUEST_PARSE_TIME, (dataParseTime - responseTime));

                                callback.done(errorCode, errorMsg, newGroupVersion, (int) delay[0], (int) delay[1], msgReadRangeOfEachMemberMap, readMemberOfEachMsgMap, eventData);
                            } else {
                                callback.done(errorCode, errorMsg, groupVersion, 3, 5, null, null, eventData);
                            }
                        } else {
                            callback.done(-1, "Response data is empty.", groupVersion, 3, 5, null, null, eventData);
                        }
                    } else {
                        callback.done(info.getErrorCode(), info.getErrorMessage(), groupVersion, 3, 5, null, null, eventData);
                    }
                }


            }
        });
    }

    /**
     * 获取多条消息的群已读人数
     */
    @Override
    public void getGroupMessageListReadCountInfo(@NonNull String groupId, @IntRange(from = 50000000) int groupSource, long[] msgIdList, final GroupMsgListReadCountCallback callback) {

        // A null or empty id array is only logged. The method returns without calling the
        // callback.
        if (msgIdList == null || msgIdList.length <= 0) {
            GLog.e(TAG, "getGroupMessageListReadCountInfo param is empty.");
            return;
        }

        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId);
            jsonObject.put("group_source", groupSource);
            JSONArray jsonArrayUids = new JSONArray();
            for (long msgId : msgIdList) {
                // Non-positive ids are dropped and the rest are sent as decimal strings. For
                // example, {5, 0, -2, 9} sends ["5", "9"]. If every id is dropped, an empty array
                // is still posted.
                if (msgId > 0) {
                    jsonArrayUids.put(String.valueOf(msgId));
                }
            }
            jsonObject.put("search_msgids", jsonArrayUids);
            GLog.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            GLog.e(TAG, "getGroupMessageListReadCountInfo with error is " + e.toString());
            // If building the body fails, the method returns silently and the callback is never
            // called.
            return;
        }

        tools.requestSessionPost("/group/get_msgs_readed_num", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(Define.ErrorInfo info, String data) {
                GLog.d(TAG, "getGroupMessageListReadCountInfo result code is " + info.getErrorCode() + "(" + info.getErrorMessage() + ")");
                if (null != callback) {
                    if (info.getErrorCode() == 0) {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(data);
                            } catch (JSONException e) {
                                GLog.e(TAG, "getGroupMessageListReadCountInfo with error is " + e.toString());
                                callback.done(-1, "JSONException with " + e.toString(), null);
                                return;
                            }

                            int errorCode = jsonObject.optInt("error_code");
                            String errorMsg = jsonObject.optString("error_msg");
                            if (errorCode == 0) {
                                List<GroupMsgReadCount> list = new ArrayList<>();
                                JSONArray jsonDataArray = jsonObject.optJSONArray("data");
                                if (jsonDataArray != null) {
                                    // Each element needs msgid, readed_count and unread_count.
                                    // getString and getInt throw on a missing or non-convertible
                                    // key, so that element is logged and skipped while the others
                                    // are kept. Non-object elements are skipped without logging.
                                    for (int i = 0; i < jsonDataArray.length(); i++) {
                                        GroupMsgReadCount groupMsgReadCount = new GroupMsgReadCount();
                                        JSONObject json = jsonDataArray.optJSONObject(i);
                                        if (json != null) {
                                            try {
                                                groupMsgReadCount.setServerMsgId(json.getString("msgid"));
                                                groupMsgReadCount.setReadCount(json.getInt("readed_count"));
                                                groupMsgReadCount.setUnreadCount(json.getInt("unread_count"));
                                                list.add(groupMsgReadCount);
                                            } catch (JSONException e) {
                                                GLog.e(TAG, "getGroupMessageListReadCountInfo with error is " + e.toString());
                                            }
                                        }
                                    }
                                }
                                // On success the list is always non-null. It is empty when data is
                                // missing or no element parsed.
                                callback.done(errorCode, errorMsg, list);
                            } else {
                                callback.done(errorCode, errorMsg, null);
                            }
                        } else {
                            callback.done(-1, "Response data is empty.", null);
                        }
                    } else {
                        callback.done(info.getErrorCode(), info.getErrorMessage(), null);
                    }
                }
            }
        });

    }

    @Override
    public void getGroupMessageReadStatusInfo(@NonNull String groupId, @IntRange(from = 50000000) int groupSource, final long msgId, final List<Pair> memIds, final GroupMsgReadStatusCallback callback) {
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId);
            jsonObject.put("group_source", groupSource);
            // The message id is sent as a decimal string, not as a JSON number.
            jsonObject.put("msgid", String.valueOf(msgId));
            JSONArray jsonArrayMemIds = new JSONArray();
            if (memIds != null) {
                for (Pair pair : memIds) {
                    jsonArrayMemIds.put(pair.id + "@@" + pair.source);
                }
            }
            jsonObject.put("search_memids", jsonArrayMemIds);
            GLog.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            GLog.e(TAG, "getGroupMessageReadStatusInfo with error is " + e.toString());
            return;
        }

        tools.requestSessionPost("/group/get_msg_readed_list", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(Define.ErrorInfo info, String data) {
                GLog.d(TAG, "getGroupMessageReadStatusInfo result code is " + info.getErrorCode() + "(" + info.getErrorMessage() + ")");
                if (null != callback) {
                    if (info.getErrorCode() == 0) {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(data);
                            } catch (JSONException e) {
                                GLog.e(TAG, "getGroupMessageReadStatusInfo with error is " + e.toString());
                                callback.done(-1, "JSONException with " + e.toString(), -1, -1, null);
                                return;
                            }
                            int errorCode = jsonObject.optInt("error_code");
                            String errorMsg = jsonObject.optString("error_msg");
                            if (errorCode == 0) {
                                List<GroupMsgReadStatus> list = new ArrayList<>();
                                // Both counts stay -1 only when the data object is absent. A data
                                // object without these keys gives 0 through optInt.
                                int readed_count = -1;
                                int unread_count = -1;
                                JSONObject json = jsonObject.optJSONObject("data");
                                if (json != null) {

                                    readed_count = json.optInt("readed_count");
                                    unread_count = json.optInt("unread_count");
                                    // Each status is tagged with the msgid from the response, not
                                    // the requested msgId. A missing msgid becomes the empty
                                    // string.
                                    String msgid = json.optString("msgid");
                                    JSONArray memberReadInfo = json.optJSONArray("member_readinfo");
                                    if (memberReadInfo != null) {
                                        for (int i = 0; i < memberReadInfo.length(); i++) {
                                            JSONObject jsonMemberReadTime = memberReadInfo.optJSONObject(i);
                                            if (jsonMemberReadTime != null) {
                                                GroupMsgReadStatus groupMsgReadStatus = new GroupMsgReadStatus(msgid);
                                                try {
                                                    groupMsgReadStatus.setUserId(jsonMemberReadTime.getString("user_id"));
                                                    // getString also converts a numeric user_source into
                                                    // its text form before StringUtil.parseInt, so both
                                                    // 3 and "3" reach the parser. A member missing any
                                                    // of the three keys is logged and left out.
                                                    groupMsgReadStatus.setSource(StringUtil.parseInt(jsonMemberReadTime.getString("user_source")));
                                                    groupMsgReadStatus.setRead(jsonMemberReadTime.getBoolean("is_readed"));
                                                    list.add(groupMsgReadStatus);
                                                } catch (JSONException e) {
                                                    GLog.e(TAG, "getGroupMessageReadStatusInfo with error is " + e.toString());
                                                }
                                            }
                                        }
                                    }
                                }
                                callback.done(errorCode, errorMsg, readed_count, unread_count, list);
                            } else {
                                callback.done(errorCode, errorMsg, -1, -1, null);
                            }
                        } else {
                            callback.done(-1, "Response data is empty.", -1, -1, null);
                        }
                    } else {
                        callback.done(info.getErrorCode(), info.getErrorMessage(), -1, -1, null);
                    }
                }
            }
        });

    }

    @Override
    public void acceptToJoinGroup(@NonNull final String id, @IntRange(from = 50000000) final int source, final String inviteId, final WChatClient.CallBack callback) {
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_gid", id);
            jsonObject.put("target_gsource", source);
            jsonObject.put("invite_id", inviteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/accept_join_group", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.d(TAG, "accept_join_group: target_gid=" + id +
                                ",target_gsource=" + source + ",invite_id " + inviteId + "  " +
                                info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void addGroupListChangeListener(@NonNull GroupListChangeListener callbackListener) {
        // A listener already present, by equals, is not added twice, so repeated registration
        // causes no duplicate notifications.
        synchronized (groupListChangeListeners) {
            if (!groupListChangeListeners.contains(callbackListener)) {
                groupListChangeListeners.add(callbackListener);
            }
        }
    }

    @Override
    public void applyToJoinGroup(@NonNull final String id, @IntRange(from = 50000000) final int source, final String message, final WChatClient.CallBack callback) {
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        HashMap<String, String> jsonObject = new HashMap<>();
        jsonObject.put("target_gid", id);
        jsonObject.put("target_gsource", String.valueOf(source));
        jsonObject.put("qrcode_id", message);

        tools.requestSessionGet("/group/apply_join_group", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.d(TAG, "applyToJoinGroup:" + info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void inviteToJoinGroup(@NonNull String id, @IntRange(from = 50000000) int source, HashSet<Pair> pair, String reason,
                                  String extra, final WChatClient.CallBack callback) {
        // An empty id or a null or empty pair set is only logged. The method returns without
        // calling the callback.
        if (TextUtils.isEmpty(id) || pair == null || pair.isEmpty()) {
            GLog.d(TAG, "inviteToJoinGroup params is error.");
            return;
        }
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArrayMemeber = new JSONArray();
        try {
            for (Pair uid : pair) {
                // Only pairs below the same 50000000 boundary isGroup uses are invited, so group
                // entries are dropped. Because the pairs come from a HashSet, the order of the
                // target_users array is unspecified.
                if (uid.source < 50000000) {
                    JSONObject json = new JSONObject();
                    json.put("user_id", uid.id);
                    json.put("user_source", uid.source);
                    jsonArrayMemeber.put(json);
                }
            }
            jsonObject.put("target_ggid", id);
            jsonObject.put("target_gsource", source);
            jsonObject.put("reason", reason);
            jsonObject.put("extra", extra);
            jsonObject.put("target_users", jsonArrayMemeber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/invite_join_group", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {

                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.d(TAG, "inviteToJoinGroup:" + info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void kickGroupMembersBatch(@NonNull String id, @IntRange(from = 50000000) final int source, List<GroupMember> members, final WChatClient.CallBack callback) {
        // A null or empty list returns without calling the callback. A non-null list makes
        // manageGroupMember build one authority-4 entry per member.
        if (members == null || members.size() == 0)
            return;

        manageGroupMember(id, source, members, null, callback);
    }

    @Override
    public void masterConfirm(final String id, final int source, final String inviteId, final long tipMsgId, final WChatClient.CallBack callback) {
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_gid", id);
            jsonObject.put("target_gsource", source);
            jsonObject.put("invite_id", inviteId);
            jsonObject.put("tip_msg_id", String.valueOf(tipMsgId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/confirm_invite", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.d(TAG, "masterConfirm:" + info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void quitGroup(@NonNull final String id, @IntRange(from = 50000000) final int source, final WChatClient.CallBack callback) {
        // An empty id is only logged, and the method returns without calling the callback.
        if (TextUtils.isEmpty(id)) {
            GLog.d(TAG, "quitGroup params is error.");
            return;
        }
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        // GET parameters are a String map, so the numeric source is converted with String.valueOf.
        HashMap<String, String> jsonObject = new HashMap<>();
        jsonObject.put("target_gid", id);
        jsonObject.put("target_gsource", String.valueOf(source));

        tools.requestSessionGet("/group/quit_group", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {

                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {

                        GLog.d(TAG, "quit_group:" + info.getErrorMessage() + info.getErrorCode());
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void removeGroupListChangeListener(@NonNull GroupListChangeListener callbackListener) {
        // Removes the first listener equal to the given one. An unknown listener leaves the list
        // unchanged.
        synchronized (groupListChangeListeners) {
            if (groupListChangeListeners.contains(callbackListener))
                groupListChangeListeners.remove(callbackListener);
        }
    }

    /**
     * 批量设置群成员屏蔽状态
     *
     * @param gId      群id
     * @param gSource  群来源
     * @param members  群成员信息
     * @param forbiden 屏蔽状态
     * @param callback 回调
     */
    @Override
    public void setSilentInGroup(String gId, long gSource, List<GroupMember> members,
                                 int forbiden, final WChatClient.CallBack callback) {
        // Unlike the other methods, bad parameters are reported to the callback, with code 1001
        // and a fixed message. gSource is a long here and only needs to be non-negative.
        if (TextUtils.isEmpty(gId) || gSource < 0 || members == null || members.size() == 0) {
            if (callback != null) {
                callback.done(1001, "参数不正确");
            }
            return;
        }
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_gid", gId);
            jsonObject.put("target_gsource", gSource);
            JSONArray jsonArrayMemeber = new JSONArray();
            for (GroupMember member : members) {
                String uid = member.getId();
                int source = member.getSource();
                // Members with an empty id or a negative source are skipped. If all are skipped,
                // an empty member array is still posted. Every sent member gets the same forbidden
                // value.
                if (!TextUtils.isEmpty(uid) && source >= 0) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("user_id", uid);
                        json.put("user_source", source);
                        json.put("forbidden", forbiden);
                        jsonArrayMemeber.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            jsonObject.put("member", jsonArrayMemeber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback runs directly from the request callback and reads the ErrorInfo fields
        // without the getters. The response body is logged only when a callback exists.
        tools.requestSessionPost("/group/set_slient", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {
                if (null != callback) {
                    GLog.d(TAG, "setSilent:" + data);
                    callback.done(info.errorCode, info.errorMessage);
                }
            }
        });

    }

    @Override
    public void transferGroupOwner(@NonNull final String groupId, @IntRange(from = 50000000) final int source, @NonNull final String userId, @IntRange(from = 0, to = 9999) final int userSource, final WChatClient.CallBack callback) {
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("group_id", groupId);
            jsonObject.put("group_source", source);
            jsonObject.put("target_user_id", userId);
            jsonObject.put("target_user_source", userSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/transfer_group_owner", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.done(info.getErrorCode(), info.getErrorMessage());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void updateGroupAuthType(@NonNull String id, @IntRange(from = 50000000) int source, @IntRange(from = 0, to = 1) int type, final WChatClient.CallBack callback) {
        // Delegates to updateGroupField under the key auth_type.
        updateGroupField(id, source, "auth_type", type, callback);
    }

    @Override
    public void updateGroupAvatar(@NonNull String id, @IntRange(from = 50000000) int source, String avatar, WChatClient.CallBack callback) {
        // Delegates to updateGroupField under the key avatar. A null avatar drops the key from the
        // request.
        updateGroupField(id, source, "avatar", avatar, callback);
    }

    /**
     * 设置群描述
     *
     * @param id       群id
     * @param source   群来源
     * @param desc     描述
     * @param callback 回调接口
     */
    @Override
    public void updateGroupDesc(@NonNull String id, @IntRange(from = 50000000) int source, String desc, WChatClient.CallBack callback) {
        // Delegates to updateGroupField under the key desc.
        updateGroupField(id, source, "desc", desc, callback);
    }

    @Override
    public void updateGroupInviteCount(@NonNull String id, @IntRange(from = 50000000) int source, @IntRange(from = 0) int count, final WChatClient.CallBack callback) {
        // Delegates to updateGroupField under the key invite_cnt.
        updateGroupField(id, source, "invite_cnt", count, callback);
    }

    @Override
    public void updateGroupMemberNickName(@NonNull String id, @IntRange(from = 50000000) int source, String newNickName, final WChatClient.CallBack callback) {
        // Passes a null member list, so manageGroupMember sends a single entry for the current
        // user with the new nickname.
        manageGroupMember(id, source, null, newNickName, callback);
    }

    @Override
    public void updateGroupName(@NonNull String id, @IntRange(from = 50000000) int source, String name, final WChatClient.CallBack callback) {
        // The group name travels as user_name, the same key createGroup uses at the top level of
        // its body.
        updateGroupField(id, source, "user_name", name, callback);
    }

    @Override
    public void updateGroupNotice(@NonNull String id, @IntRange(from = 50000000) int source, @NonNull String notice, final WChatClient.CallBack callback) {
        // Delegates to updateGroupField under the key notice.
        updateGroupField(id, source, "notice", notice, callback);
    }

    @Override
    public boolean isGroup(int source) {
        return (source >= 50000000);
    }


    /**
     * 获取群二维码id
     */
    @Override
    public void getQRCodeId(@NonNull final String gid, @NonNull final int gsource, final String extra, final WChatClient.CallBack callback) {

        // On success the raw response body is passed in the message slot of CallBack.done. On
        // failure the error message goes there instead, so callers must look at the code to tell
        // which they got. Delivery goes through runOnCallbackThread.
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gid", gid);
            jsonObject.put("gsource", gsource);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/get_qrcode_id", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, final String data) {

                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        GLog.d(TAG, "getQRCodeId:message=" + info.getErrorMessage() +
                                ",code=" + info.getErrorCode() + ",data=" + data);
                        if (null != callback) {
                            if (info.getErrorCode() == 0) {
                                callback.done(info.getErrorCode(), data);
                            } else {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取群二维码信息
     */
    @Override
    public void getQRCodeInfo(@NonNull String gid, @NonNull int gsource, @NonNull String qrcodeId, final WChatClient.CallBack callback) {

        // Same success and failure contract as getQRCodeId, with the raw body as the message on
        // code 0. Here the callback is called directly from the request callback rather than on
        // the callback thread.
        IUniversalTools tools = Client.getUniversalTools();
        if (tools == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gid", gid);
            jsonObject.put("gsource", gsource);
            jsonObject.put("qrcode_id", qrcodeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tools.requestSessionPost("/group/get_qrcode_info", jsonObject, new Define.RequestSessionCb() {
            @Override
            public void done(final Define.ErrorInfo info, String data) {
                GLog.d(TAG, "getQRCodeInfo:" + "code=" + info.getErrorCode() + ",message=" + info.getErrorMessage() + ",data=" + data);
                if (null != callback) {
                    if (info.getErrorCode() == 0) {
                        callback.done(info.getErrorCode(), data);
                    } else {
                        callback.done(info.getErrorCode(), info.getErrorMessage());
                    }
                }
            }
        });
    }

}
