/*
 * Holds a QR-code join request with only getters: group id, inviter id and target user ids, all
 * stored exactly as passed, the targets being one string.
 */
package com.dortefen.mobile.imlib.request.model;

/**
 * 收到邀请入群的二维码之后，请求加群接口需要的参数保存
 */

public class InviteGroupModel extends BaseRequestModel {
    private String groupId;
    private String invitorId;
    private String targetUserIds;

    public InviteGroupModel(String groupId, String invitorId, String targetUserIds) {
        this.groupId = groupId;
        this.invitorId = invitorId;
        this.targetUserIds = targetUserIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getInvitorId() {
        return invitorId;
    }

    public String getTargetUserIds() {
        return targetUserIds;
    }

}
