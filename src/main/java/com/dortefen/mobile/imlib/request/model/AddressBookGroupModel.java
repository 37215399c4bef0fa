/*
 * Request body whose group id and user id are each combined with their source by
 * RequestUtil.mergePair before storage, so both go out as merged strings rather than as separate
 * id and source fields.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.RequestUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

public class AddressBookGroupModel extends BaseRequestModel{
    private String groupId;
    private String userId;

    public AddressBookGroupModel(String groupId, int groupSource) {
        this.groupId = RequestUtil.mergePair(groupId, groupSource);

        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        // When no user is logged in, userId stays null.
        if (currentUser != null) {
            this.userId = RequestUtil.mergePair(currentUser.id, currentUser.source);
        }
    }
}
