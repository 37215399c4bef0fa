/*
 * Request body naming a group by id and source, stamped with the current user's id at construction
 * and a fixed os of "android".
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

public class GroupPairModel extends BaseRequestModel {

    private String groupId;

    // 群来源
    private int groupSource;
    private String userId;

    /**
     * Gson reads private fields, so this value is included in every toJson output.
     */
    private String os = "android";

    public GroupPairModel(String groupId, int groupSource) {

        this.groupId = groupId;
        this.groupSource = groupSource;

        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.userId = currentUser.id;
        }
    }

    public String getGroupId() {
        return groupId;
    }
}
