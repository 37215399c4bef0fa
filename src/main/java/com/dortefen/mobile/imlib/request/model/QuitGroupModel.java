/*
 * Request body for leaving a group: the group id and source as passed, and quitorId taken from the
 * current user at construction; if nobody is logged in then, getQuitorId returns null.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

/**
 * 退出群聊接口， 保存请求参数对象
 */

public class QuitGroupModel extends BaseRequestModel {

    private String groupId;

    // 群来源
    private int groupSource;
    private String quitorId;

    public QuitGroupModel(String groupId, int groupSource) {

        this.groupId = groupId;
        this.groupSource = groupSource;

        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            this.quitorId = currentUser.id;
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public String getQuitorId() {
        return quitorId;
    }
}
