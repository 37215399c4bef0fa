/*
 * Request body for removing members: the group id and source, the ids to remove, and the current
 * user's id captured at construction.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

import java.util.List;

public class KickGroupModel extends BaseRequestModel {

    private String groupId;

    // 群来源
    private int groupSource;
    private String currentUserId;
    private List<String> userIds;

    public KickGroupModel(String groupId, int groupSource, List<String> userIds) {

        this.groupId = groupId;
        this.groupSource = groupSource;
        // The caller's list is stored by reference, so later edits to it change both getUserIds
        // and the JSON.
        this.userIds = userIds;

        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.currentUserId = currentUser.id;
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getUserIds() {
        return userIds;
    }


}
