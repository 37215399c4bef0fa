/*
 * Request body naming a group by id and source plus the current user's id, read once at
 * construction; if no user is logged in then, userId stays null.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

public class DisbandGroupModel extends BaseRequestModel {

    private String groupId;
    private int groupSource;
    private String userId;

    public DisbandGroupModel(String groupId, int groupSourcee) {

        this.groupId = groupId;
        this.groupSource = groupSourcee;

        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.userId = currentUser.id;
        }
    }

    public String getGroupId() {
        return groupId;
    }
}
