/*
 * Request body for handing over a group: the group's id and source, the target user's id and
 * source, and the requesting user's id read from the current user at construction. Only the ids
 * have getters; the two sources appear only in the toJson output.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

public class TransferGroupMasterModel extends BaseRequestModel {

    private String groupId;

    // 群来源
    private int groupSource;
    private String targetUserId;
    private int targetUserSource;
    private String userId;

    public TransferGroupMasterModel(String groupId, int groupSource, String targetUserId, int targetUserSource) {
        this.groupId = groupId;
        this.groupSource = groupSource;
        this.targetUserId = targetUserId;
        this.targetUserSource = targetUserSource;

        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.userId = currentUser.id;
        }
    }


    public String getGroupId() {
        return groupId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getUserId() {
        return userId;
    }

}
