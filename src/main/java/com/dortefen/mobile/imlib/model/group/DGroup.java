/*
 * Group model read from JSON through Gson field names and passed between Android components as a
 * Parcelable. Static helpers convert it to and from the stored Group record and the IMUser/IMGroup
 * pair, both one at a time and as lists. Converters return null for null input, and most also
 * return null when the id, the name or the nested group is missing. The list forms drop those
 * nulls. The flag getters read nullable Integer switches and treat null, and any value other than
 * 1, as false.
 */
package com.dortefen.mobile.imlib.model.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dortefen.mobile.base.dbcenter.db.bean.Group;
import com.dortefen.mobile.imlib.model.group.detail.Notice;
import com.dortefen.mobile.imlib.model.user.IMGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 群数据模型
 */
public class DGroup implements Parcelable {

    /**
     * Type codes are strings to match the String groupType field.
     */
    public static final String PERSONAL_GROUP = "0";  //个人群
    public static final String DEPT_GROUP = "1";      //部门群
    public static final String SPECIAL_GROUP = "2";
    public static final String ARGS = "DGroup"; //传递使用
    /**
     * The isRename value that marks a changed name; isRenamed and toIMUser compare against it, and
     * any other value counts as not renamed.
     */
    private static final int RENAMED = 1;
    @SerializedName(value = "id")
    public String groupId;                    //群ID
    public int source;                        //群的source
    @SerializedName(value = "name")
    public String groupName;                  //群名称
    public String groupType;                  //群类型
    public String authType;                   //权限
    public String avatar;                     //群头像
    public String ownerId;                    //群主ID
    public int ownerSource;
    public int onlineCount;                   //在线人数
    @SerializedName(value = "currentNum")
    public int memberCount;                    //群成员人数
    public int maxCount;                        //群最大人数
    @SerializedName(value = "createrId")
    public String creatorId;                  //群创建者ID
    public int createrSource;                    //创建人的source
    @SerializedName(value = "isAttention")
    public String addressBook;                //群通讯录
    public int isRename;                      //0：未重命名 1：已重命名

    public Notice groupNotice;                     //公告详情
    /**
     * These switches are null when absent from the data; only the value 1 turns one on.
     */
    public Integer canReadHistoryMsg;                   // 是否支持群员查看群历史消息
    public Integer canAtAll;                             //是否允许@所有人
    public Integer authInvite;                    //1:只允许群主邀请

    /**
     * writeToParcel does not write oldGroupId, meetingBanner or meetingBannerInfo, so these three
     * are null on a copy rebuilt from a Parcel.
     */
    public String oldGroupId;

    public String meetingBanner;
    public ArrayList<MeetingBannerInfo> meetingBannerInfo;

    public DGroup() {
    }

    /**
     * Builds a stored Group from a group IMUser: the id, portrait and address book come from the
     * user, and the name and counts come from its nested group. Returns null when the user, its id
     * or its group is missing. Counts are turned into strings, so 12 becomes "12".
     */
    public static Group toGroup(IMUser user) {
        if (user == null || TextUtils.isEmpty(user.id) || user.group == null) {
            return null;
        }
        Group group = new Group();
        group.setGroupID(user.id);
        group.setGroupName(user.group.groupName);
        group.setMemberCount(user.group.memberCount + "");
        group.setOnlineCount(user.group.onlineCount + "");
        group.setPortraitURL(user.portraituri);
        group.setAddressBook(user.addressBook);
        return group;
    }

    /**
     * Copies only the name and the counts. An empty count string reads as 0, so "" becomes 0 and
     * "7" becomes 7, while a non-numeric string makes parseInt throw NumberFormatException.
     */
    public static IMGroup toIMGroup(Group group) {
        if (group == null || TextUtils.isEmpty(group.getGroupID()) || TextUtils.isEmpty(group.getGroupName())) {
            return null;
        }
        IMGroup imGroup = new IMGroup();
        imGroup.groupName = group.getGroupName();
        imGroup.memberCount = Integer.parseInt(TextUtils.isEmpty(group.getMemberCount()) ? "0" : group.getMemberCount());
        imGroup.onlineCount = Integer.parseInt(TextUtils.isEmpty(group.getOnlineCount()) ? "0" : group.getOnlineCount());
        return imGroup;
    }

    /**
     * Checks getId(), so a null groupId counts as empty and gives null. The same name fills both
     * username and the group name. customName is set only when isRename is 1 and otherwise keeps
     * IMGroup's default. isGroup marks the user as a group entry.
     */
    public static IMUser toIMUser(DGroup group) {
        if (group == null || TextUtils.isEmpty(group.getId()) || TextUtils.isEmpty(group.groupName)) {
            return null;
        }
        IMUser user = new IMUser();
        user.id = group.groupId;
        user.source = group.source;
        user.group = new IMGroup();

        if (group.isRename == RENAMED) {
            user.group.customName = true;
        }

        user.group.groupName = user.username = group.groupName;
        user.group.memberCount = group.memberCount;
        user.group.onlineCount = group.onlineCount;
        user.portraituri = group.avatar;
        user.addressBook = group.addressBook;
        user.isGroup = true;
        return user;
    }

    /**
     * 获取群 ID, 如果为空, 则返回空字符串
     *
     * @return group id
     */
    public String getId() {
        return groupId == null ? "" : groupId;
    }

    /**
     * 判断是否管理员
     */
    public boolean isAdministrator(IMUser imUser) {
        // The id and the source must both match: id "u1" with source 2 is not the owner when
        // ownerSource is 1. A null ownerId never matches, because equals(null) is false.
        return imUser != null && imUser.id != null && imUser.id.equals(ownerId)
                && imUser.source == ownerSource;
    }

    public Boolean isCanAtAll() {
        // The null test guards auto-unboxing, so null, 0 and 2 all give false.
        return canAtAll != null && canAtAll == 1;
    }

    public Boolean isCanReadHistoryMsg() {
        return canReadHistoryMsg != null && canReadHistoryMsg == 1;
    }

    /**
     * 是否公告为没有
     */
    public boolean isNoticeEmpty() {
        // A Notice whose text is blank also counts as empty, through Notice.isEmpty.
        return groupNotice == null || groupNotice.isEmpty();
    }

    public Boolean isOnlyCanMasterInvite() {
        return authInvite != null && authInvite == 1;
    }

    /**
     * 群名是否被重新命名过
     */
    public boolean isRenamed() {
        return isRename == RENAMED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the Parcel layout. DGroup(Parcel) must read the same fields
        // with the same types in the same order, or every later field is misread.
        dest.writeString(this.groupId);
        dest.writeInt(this.source);
        dest.writeString(this.groupName);
        dest.writeString(this.groupType);
        dest.writeString(this.authType);
        dest.writeString(this.avatar);
        dest.writeString(this.ownerId);
        dest.writeInt(this.ownerSource);
        dest.writeInt(this.onlineCount);
        dest.writeInt(this.memberCount);
        dest.writeInt(this.maxCount);
        dest.writeString(this.creatorId);
        dest.writeInt(this.createrSource);
        dest.writeString(this.addressBook);
        dest.writeInt(this.isRename);
        // The Notice writes its own fields; the flags are passed through to it.
        dest.writeParcelable(this.groupNotice, flags);
        // 未设置的开关按 0 写入
        dest.writeInt(this.canReadHistoryMsg == null ? 0 : this.canReadHistoryMsg);
        dest.writeInt(this.canAtAll == null ? 0 : this.canAtAll);
        dest.writeInt(this.authInvite == null ? 0 : this.authInvite);
    }

    protected DGroup(Parcel in) {
        this.groupId = in.readString();
        this.source = in.readInt();
        this.groupName = in.readString();
        this.groupType = in.readString();
        this.authType = in.readString();
        this.avatar = in.readString();
        this.ownerId = in.readString();
        this.ownerSource = in.readInt();
        this.onlineCount = in.readInt();
        this.memberCount = in.readInt();
        this.maxCount = in.readInt();
        this.creatorId = in.readString();
        this.createrSource = in.readInt();
        this.addressBook = in.readString();
        this.isRename = in.readInt();
        // Notice's class loader lets the nested Parcelable be rebuilt.
        this.groupNotice = in.readParcelable(Notice.class.getClassLoader());
        // Reads back the 0 written for an unset switch, so after a round trip the field is 0, not
        // null; the is* getters give false for both.
        this.canReadHistoryMsg = in.readInt();
        this.canAtAll = in.readInt();
        this.authInvite = in.readInt();
    }

    /**
     * Android reads this static CREATOR field to rebuild DGroup objects and arrays from a Parcel.
     */
    public static final Creator<DGroup> CREATOR = new Creator<DGroup>() {
        @Override
        public DGroup createFromParcel(Parcel source) {
            return new DGroup(source);
        }

        @Override
        public DGroup[] newArray(int size) {
            return new DGroup[size];
        }
    };

    /**
     * Plain contact holder used by the meetingBannerInfo list; it is not Parcelable.
     */
    public static class MeetingBannerInfo {
        public String contactsID;
        public String contactsName;
        public String contactsPhone;
    }

    /**
     * Unlike the other converters, it accepts a missing id or name. A null groupId leaves the
     * Group's id unset, and an empty name is copied as it is. groupType goes to the category id
     * and creatorId to the admin id.
     */
    public static Group toGroup(DGroup group) {
        if (group == null) {
            return null;
        } else {
            Group data = new Group();

            if (group.groupId != null) {
                data.setGroupID(group.getId());
            }

            data.setCategoryID(group.groupType);
            data.setGroupName(group.groupName);
            data.setMemberCount(group.memberCount + "");
            data.setOnlineCount(group.onlineCount + "");
            data.setAdminID(group.creatorId);
            data.setPortraitURL(group.avatar);
            data.setAddressBook(group.addressBook);
            return data;
        }
    }

    /**
     * Checks the same id and name as toIMGroup, so the group that toIMGroup returns here is not
     * null. Counts pass through its parsing, so a non-numeric count throws here too. source is not
     * copied and keeps IMUser's default.
     */
    public static IMUser toIMUser(Group group) {
        if (group == null || TextUtils.isEmpty(group.getGroupID()) || TextUtils.isEmpty(group.getGroupName())) {
            return null;
        }
        IMUser user = new IMUser();
        user.id = group.getGroupID();
        user.group = new IMGroup();
        user.username = group.getGroupName();
        user.group = DGroup.toIMGroup(group);
        user.portraituri = group.getPortraitURL();
        user.addressBook = group.getAddressBook();
        return user;

    }

    /**
     * Always returns a list, which is empty for null or empty input. Null elements are skipped, so
     * the result can be shorter than the input.
     */
    public static ArrayList<Group> toGroup(List<DGroup> dataList) {
        ArrayList<Group> groups = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Group data = DGroup.toGroup(dataList.get(i));
                if (data != null) {
                    groups.add(data);
                }
            }
        }
        return groups;
    }

    /**
     * Groups without an id or name are dropped: three groups, one of them nameless, give two
     * users. Null or empty input gives an empty list.
     */
    public static ArrayList<IMUser> toIMUser(List<DGroup> dataList) {
        ArrayList<IMUser> users = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                IMUser data = DGroup.toIMUser(dataList.get(i));
                if (data != null) {
                    users.add(data);
                }
            }
        }
        return users;
    }
}
