/*
 * Request body for changing group settings. The constructor stores the group id and source, a
 * name, an avatar and three Integer switches, and leaves the public userId field for callers to
 * assign. Through @SerializedName, the group id, group source, invite and at-all fields get
 * snake_case JSON keys, while the other fields keep their Java names.
 */
package com.dortefen.mobile.imlib.request.model;

import com.google.gson.annotations.SerializedName;

public class UpdateGroupModel extends BaseRequestModel {

    @SerializedName("group_id")
    public String groupId;

    // 群来源
    @SerializedName("group_source")
    public int groupSource;
    public String userId;

    public String avatar;
    public String groupName;
    /**
     * Integer rather than int lets each switch be null, and the is* getters return that null, so
     * unboxing their results without a check can throw.
     */
    public Integer canReadHistoryMsg;
    @SerializedName("auth_invite")
    public Integer authInvite;
    @SerializedName("can_at_all")
    public Integer canAtAll;

    /**
     * canAtAll comes before authInvite in the parameter order, so the sixth argument fills
     * canAtAll and the seventh authInvite.
     */
    public UpdateGroupModel(String groupId, int groupSource, String groupName, String avatar, Integer isCanReadHistoryMsg, Integer isCanAtAll, Integer isCanAuthInvite) {
        this.groupId = groupId;
        this.groupSource = groupSource;
        this.groupName = groupName;
        this.avatar = avatar;
        this.canReadHistoryMsg = isCanReadHistoryMsg;
        this.canAtAll = isCanAtAll;
        this.authInvite = isCanAuthInvite;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getUserId() {
        return userId;
    }

    public Integer isCanAtAll() {
        return canAtAll;
    }

    public Integer isCanAuthInvite() {
        return authInvite;
    }

    public Integer isCanReadHistoryMsg() {
        return canReadHistoryMsg;
    }
}
