/*
 * Gathers the parameters for creating a group. The constructor copies member ids, leaving out the
 * current user's, into userIds, copies department ids into deptIds, and fixes the group type. Each
 * list can be read directly or as one comma-terminated string built by getIds.
 */
package com.dortefen.mobile.imlib.request.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊需要的参数保存
 */

public class CreateGroupModel extends BaseRequestModel {

    /**
     * Default portrait, used unless a caller overwrites this public field.
     */
    public String portraitURL = "https://cdn.example/GhEdCbAZyGn/meishi01/mis_session_group@3x.png?h=200&w=200&ss=1&crop=1&cpos=middle";
    public String groupName;
    public List<String> deptIds;
    public List<String> userIds;
    public String groupType;


    /**
     * @param memberList 群成员，当前用户会被排除
     * @param deptList   部门群
     */
    public CreateGroupModel(@Nullable List<IMUser> memberList, @Nullable List<String> deptList) {
        setUserIds(memberList);
        setDeptIds(deptList);

        // The constructor always sets "1"; because the field is public, callers can change it
        // afterwards.
        this.groupType = "1";
    }

    /**
     * Appends a comma after every element, the last one included: ["a","b"] gives "a,b,", and an
     * empty list gives "".
     */
    private String getIds(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            builder.append(",");
        }

        return builder.toString();
    }

    private void setDeptIds(@Nullable List<String> deptList) {
        // deptIds is never null after construction, even when deptList is null.
        deptIds = new ArrayList<>();
        if (deptList != null) {
            deptIds.addAll(deptList);
        }
    }

    private void setUserIds(@Nullable List<IMUser> memberList) {
        // A null memberList leaves userIds null, unlike deptIds, so getUserIdList then returns
        // null.
        if (memberList == null) {
            return;
        }

        IMUser imUser = IMUserHelper.getInstance().getCurrentUser();
        userIds = new ArrayList<>(memberList.size());
        for (int i = 0; i < memberList.size(); i++) {

            // Matches on id alone, so members [u1, me, u2] yield [u1, u2]; when no user is logged
            // in, every member is kept.
            if (imUser != null && TextUtils.equals(memberList.get(i).id, imUser.id)) {
                continue;
            }

            userIds.add(memberList.get(i).id);
        }
    }

    public List<String> getDeptIdList() {
        return deptIds;
    }

    public String getDeptIds() {
        return getIds(deptIds);
    }

    public List<String> getUserIdList() {
        return userIds;
    }

    public String getUserIds() {
        return getIds(userIds);
    }
}
