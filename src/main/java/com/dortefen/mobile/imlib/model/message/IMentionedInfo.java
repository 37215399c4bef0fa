/*
 * Tracks who a message mentions: a type of everyone or specific people, the mentioned users as an
 * ordered list plus a map keyed by user id, and the mention text. setUserIdList fills both
 * collections together and clearUser empties both, which keeps the two in step. JSON encode writes
 * each user's id, source and read flag, while decode only copies read flags onto users already
 * held, so setUserIdList must run before decode. Parceling keeps only the type, the user list and
 * the mention text.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：消息中的提醒的信息
 * 提醒类型有两种：1、@所有人（ALL）；2、@个人（PART）；
 */
public class IMentionedInfo implements Parcelable {
    private static final String TAG = IMentionedInfo.class.getSimpleName();
    private MentionedType type;
    private String targetId;
    private int targetSource;
    /**
     * Keeps mention order; the map below holds the same objects, so a read flag set through either
     * is seen by both.
     */
    private List<IMentionedUser> userIdList = new ArrayList<>();
    // 按userId存储被@的用户，包括是否已读的情况
    private Map<String, IMentionedUser> userIdMap = new HashMap<>();
    private String mentionedContent;
    private boolean isAllRead;

    public IMentionedInfo() {
        type = MentionedType.PART;
    }

    public void clearUser() {
        userIdList.clear();
        userIdMap.clear();
    }


    public boolean containsUser(String targetId) {
        return userIdMap.containsKey(targetId);
    }


    /**
     * 从json中读取被@用户的已读状态，更新到本地已有的用户上
     */
    public void decode(JSONObject jsonObject) {
        // A JSON user whose userId is not already a key is skipped: with users A and B held, a
        // JSON list marking A and C as read updates only A.
        if (jsonObject == null || userIdMap == null || userIdMap.size() <= 0) {
            return;
        }

        JSONArray array = jsonObject.optJSONArray("userIdList");
        if (array == null || array.length() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject userIdJson = array.optJSONObject(i);
                IMentionedUser user = new IMentionedUser();
                user.decode(userIdJson);
                IMentionedUser user1 = userIdMap.get(user.getUserId());
                if (user1 != null) {
                    user1.setRead(user.isRead());
                }
            }
        } catch (Exception e) {
            // A failure ends the loop; flags already copied stay set.
            Logger.d(e.getMessage(), TAG);
        }
    }


    /**
     * 在json中保存@人的信息，
     * 每个用户只保留userId、userSource、isRead三个属性
     */
    public void encode(JSONObject jsonObject) {
        // When there are no users, nothing is written, not even an empty array, so decode on that
        // JSON stops at the missing key.
        if (jsonObject == null || userIdList == null || userIdList.size() <= 0) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            JSONObject userObject;
            for (IMentionedUser user : userIdList) {
                userObject = new JSONObject();
                user.encode(userObject);
                array.put(userObject);
            }
            jsonObject.put("userIdList", array);
        } catch (JSONException e) {
            Logger.d(e.getMessage(), TAG);
        }
    }

    public IMentionedUser getIMentionedUser(String targetId) {
        return userIdMap.get(targetId);
    }

    public String getMentionedContent() {
        return mentionedContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetSource() {
        return targetSource;
    }

    public MentionedType getType() {
        return type;
    }

    public int getUnreadSingleMetionedUserCount() {
        int mentionedSize = 0;
        // 只统计未读且不是@所有人的用户
        if (userIdList != null && userIdList.size() > 0) {
            for (IMentionedUser user : userIdList) {
                // A user counts when unread and named with something other than the everyone
                // marker: with A unread named @Tom, B read, and C unread named @所有人, the result is
                // 1. A user with no name is not counted.
                if (!user.isRead() && user.isNotContainsAll()) {
                    mentionedSize++;
                }
            }
        }
        return mentionedSize;
    }

    public List<IMentionedUser> getUserIdList() {
        return userIdList;
    }

    public boolean isAllRead() {
        return isAllRead;
    }

    public boolean isMention(String userId) {
        if (userIdList != null) {
            for (IMentionedUser user : userIdList) {
                // userId must be non-null; the scan walks the list rather than using the map.
                if (userId.equals(user.getUserId())) {
                    return true;
                }
            }
        }
        return false;
    }


    public void setAllRead(boolean allRead) {
        isAllRead = allRead;
    }

    public void setMentionedContent(String mentionedContent) {
        this.mentionedContent = mentionedContent;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetSource(int targetSource) {
        this.targetSource = targetSource;
    }

    public void setType(MentionedType type) {
        this.type = type;
    }

    /**
     * 按数值设置类型：1为ALL，2为PART，其他值不改变类型
     */
    public void setType(int type) {
        // Matches the constants' own values, 1 and 2, not their ordinals.
        if (type == 1) {
            this.type = MentionedType.ALL;
        } else if (type == 2) {
            this.type = MentionedType.PART;
        }
    }

    public void setUserIdList(List<IMentionedUser> userIdList) {
        // The given list must be non-null, and its items are copied into this object's own list.
        // If two users share a userId, the list keeps both but the map keeps the later one.
        this.userIdList.clear();
        this.userIdList.addAll(userIdList);
        userIdMap.clear();
        if (this.userIdList.size() > 0) {
            for (IMentionedUser user : this.userIdList) {
                userIdMap.put(user.getUserId(), user);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 按起始位置对被提醒的用户排序
     */
    public static class MentionUserComparator implements Comparator<IMentionedUser> {

        @Override
        public int compare(IMentionedUser source, IMentionedUser target) {
            // Ascending by start position, so sorting puts users in the order their mentions
            // appear in the text; equal starts compare as 0.
            if (source.getStartPosition() < target.getStartPosition()) {
                return -1;
            } else if (source.getStartPosition() > target.getStartPosition()) {
                return 1;
            }
            return 0;
        }

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the ordinal (ALL 0, PART 1), not getValue(), with -1 for null; reordering the
        // constants would change what a parcel decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // targetId, targetSource and isAllRead are not written, so an unparceled copy has them at
        // their defaults.
        dest.writeTypedList(this.userIdList);
        dest.writeString(this.mentionedContent);
    }

    protected IMentionedInfo(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : MentionedType.values()[tmpType];
        // Going through setUserIdList rebuilds the lookup map from the list read back.
        setUserIdList(in.createTypedArrayList(IMentionedUser.CREATOR));
        this.mentionedContent = in.readString();
    }

    public static final Creator<IMentionedInfo> CREATOR = new Creator<IMentionedInfo>() {
        @Override
        public IMentionedInfo createFromParcel(Parcel source) {
            return new IMentionedInfo(source);
        }

        @Override
        public IMentionedInfo[] newArray(int size) {
            return new IMentionedInfo[size];
        }
    };

    public enum MentionedType {
        ALL(1),
        PART(2);

        private MentionedType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return this.value;
        }
    }
}
