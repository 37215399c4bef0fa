/*
 * Request body for adding members. The constructor maps each IMUser to its id, keeping list order
 * and any duplicates, and records the current user's id as inviter when a user is logged in.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

import java.util.ArrayList;
import java.util.List;

public class InviteJoinGroupModel extends BaseRequestModel {

    private String groupId;

    // 群来源
    private int groupSource;
    private String invitorId;
    private List<String> targetUserIds;

    public InviteJoinGroupModel(String groupId, int groupSource, List<IMUser> userList) {

        this.groupId = groupId;
        this.groupSource = groupSource;

        // userList must not be null, because size() is called on it; an empty list yields an empty
        // targetUserIds.
        targetUserIds = new ArrayList<>(userList.size());
        for (int i = 0; i < userList.size(); i++) {
            targetUserIds.add(userList.get(i).id);
        }

        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.invitorId = currentUser.id;
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupSource() {
        return groupSource;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }
}
