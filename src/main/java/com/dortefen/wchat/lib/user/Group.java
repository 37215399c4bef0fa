/*
 * Extends UserInfo with group details read from ContactInfo.user_info.group_info: type, join rule,
 * counts, times, texts, owner, creator, the caller's own membership and the member list.
 * parseFromSDK fills all of these in one pass after UserInfo's own parse, and it also turns the
 * conference JSON string into a GroupConferenceInfo. buildGroups keeps only entries whose source
 * the group service reports as a group, the complement of Contact.buildContacts. isAdmin and
 * isStranger read the caller's authority from selfInfo, so they need a parsed group with self_info
 * present.
 */
package com.dortefen.wchat.lib.user;

import android.text.TextUtils;

import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.lib.WChatClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组信息
 */
public class Group extends UserInfo {

    /**
     * 系统群
     */
    public static final int GROUP_TYPE_SYSTEM = 1;

    /**
     * 普通群
     */
    public static final int GROUP_TYPE_NORMAL = 0;

    /**
     * 运营群
     */
    public static final int GROUP_TYPE_OPERATION = 2;

    /**
     * 需要群主验证
     */
    public static final int GROUP_AUTH_TYPE_NEED_CONFIRM = 1;

    /**
     * 群主自动同意
     */
    public static final int GROUP_AUTH_TYPE_NONE = 0;

    public int groupType;
    public int authType;
    public int inviteCnt;
    public long createTime;
    public long updateTime;
    public String description;
    public String notice;
    public int currentCount;
    public int maxCount;
    public String customInfo;
    public GroupMember owner;
    public GroupConferenceInfo conferenceInfo;
    public ArrayList<GroupMember> members;
    public GroupMember creator;
    public GroupMember selfInfo;

    public Group(String uid, int source) {
        super(uid, source);
    }

    public int getGroupType() {
        return groupType;
    }

    public int getAuthType() {
        return authType;
    }

    public int getInviteCnt() {
        return inviteCnt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 群当前人数，有群成员则返回群成员数量
     */
    public int getCurrentCount() {
        // The loaded member list wins over the server count when it has entries. With 3 members
        // and a currentCount of 50 this returns 3; a null or empty list falls back to 50.
        if (members != null && !members.isEmpty()) {
            return members.size();
        } else {
            return currentCount;
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public GroupMember getOwner() {
        return owner;
    }

    public ArrayList<GroupMember> getMembers() {
        return members;
    }

    public GroupMember getCreator() {
        return creator;
    }

    public GroupMember getSelfInfo() {
        return selfInfo;
    }

    @Override
    public void parseFromSDK(ContactInfo contactInfo) {
        // Base fields are set first. group_info must be non-null, since every following line
        // dereferences it.
        super.parseFromSDK(contactInfo);
        avatar = contactInfo.user_info.avatar;
        nameSpell = contactInfo.user_info.name_spell;
        groupType = contactInfo.user_info.group_info.group_type;
        authType = contactInfo.user_info.group_info.auth_type;
        inviteCnt = contactInfo.user_info.group_info.invite_cnt;
        createTime = contactInfo.user_info.group_info.create_time;
        updateTime = contactInfo.user_info.group_info.update_time;
        description = contactInfo.user_info.group_info.desc;
        notice = contactInfo.user_info.group_info.notice;
        currentCount = contactInfo.user_info.group_info.current_count;
        maxCount = contactInfo.user_info.group_info.max_count;
        customInfo = contactInfo.user_info.group_info.custom_info;
        // Owner, creator and self info go through GroupMember.fromMemberInfo, and the member list
        // goes through fromMemberInfos.
        owner = GroupMember.fromMemberInfo(contactInfo.user_info.group_info.owner);
        members = GroupMember.fromMemberInfos(contactInfo.user_info.group_info.member);
        creator = GroupMember.fromMemberInfo(contactInfo.user_info.group_info.creator);
        selfInfo = GroupMember.fromMemberInfo(contactInfo.user_info.group_info.self_info);
        // Always assigns a GroupConferenceInfo object, even when there is no conference data.
        conferenceInfo = parseConferenceInfo(contactInfo.user_info.group_info.conference);
    }

    /**
     * 是否是管理员
     */
    public boolean isAdmin() {
        // The owner authority counts as admin. selfInfo must be non-null.
        return selfInfo.getAuthority() == GroupMember.AUTHORITY_OWNER;
    }

    /**
     * 是否是陌生人
     */
    public boolean isStranger() {
        // Authority 0 or AUTHORITY_STRANGER counts as stranger. selfInfo must be non-null.
        return selfInfo.getAuthority() == GroupMember.AUTHORITY_STRANGER || selfInfo.getAuthority() == 0;
    }

    @Override
    public String toString() {
        return "Group{" +
                "groupType=" + groupType + '\'' +
                ", authType=" + authType + '\'' +
                ", inviteCnt=" + inviteCnt + '\'' +
                ", createTime=" + createTime + '\'' +
                ", updateTime=" + updateTime + '\'' +
                ", description='" + description + '\'' +
                ", notice='" + notice + '\'' +
                ", currentCount=" + currentCount + '\'' +
                ", maxCount=" + maxCount + '\'' +
                ", customInfo='" + customInfo + '\'' +
                ", owner=" + owner + '\'' +
                ", memberSize=" + (members == null ? 0 : members.size()) + '\'' +
                ", creator=" + creator + '\'' +
                ", selfInfo=" + selfInfo +
                '}';
    }

    private GroupConferenceInfo parseConferenceInfo(String jsonString) {
        // Created before parsing so that every exit path returns an object, including the
        // empty-string and exception paths.
        GroupConferenceInfo info = new GroupConferenceInfo(); 
        try {
            // A null or empty string returns info with a null roomId, a null inviter and no
            // participants.
            if (TextUtils.isEmpty(jsonString)) {
                return info;
            }

            JSONObject jsonObj = new JSONObject(jsonString);
            // optString gives "" when room_id is absent, whereas the get calls below throw.
            info.roomId = jsonObj.optString("room_id");

            // A missing inviter throws JSONException, which leaves roomId set, inviter null and no
            // participants.
            JSONObject inviterJsonObj = jsonObj.getJSONObject("inviter");
            info.inviter = new WMRTCUserStatus(inviterJsonObj.getString("user_id"), inviterJsonObj.getInt("user_source"));

            JSONArray participantsJsonArray = jsonObj.getJSONArray("participants");
            // If one participant lacks a required key, the participants before it stay in the list
            // and the rest are dropped.
            for (int i = 0; i < participantsJsonArray.length(); i++) {
                JSONObject participantJsonObj = participantsJsonArray.getJSONObject(i);
                info.participants.add(new WMRTCUserStatus(participantJsonObj.getString("user_id"),
                        participantJsonObj.getInt("user_source"), participantJsonObj.getInt("status"),
                        participantJsonObj.getString("client_id")));
            }
        } catch (JSONException e) {
            // The error is only printed; the partly filled info is still returned.
            e.printStackTrace();
        }

        return info;
    }

    public static List<Group> buildGroups(List<ContactInfo> contactInfoList) {
        if (contactInfoList == null) {
            // Null input gives null, whereas an empty list gives an empty list.
            return null;
        }

        List<Group> groups = new ArrayList<Group>();
        for (ContactInfo info : contactInfoList) {
            // Example: an entry whose source the group service accepts is built as a Group, and
            // every other entry is skipped.
            if (WChatClient.getGroupService().isGroup(info.user_info.user_source)) {
                Group group = new Group(info.user_info.user_id, info.user_info.user_source);
                group.parseFromSDK(info);
                groups.add(group);
            }
        }
        return groups;
    }
}
