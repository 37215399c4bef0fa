/*
 * Holds one group-member search hit: the group it belongs to, the member's names in that group,
 * and a remark object that exists from construction so callers can fill it in place.
 */
package com.dortefen.wchat.lib.search;

import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.Remark;

public class SearchedGroupMember {

    public Group group;

    /**
     * 该成员在会话中的userName
     */
    public String userName;
    /**
     * 该成员在会话中的群昵称
     */
    public String groupNickName;

    public Remark remark = new Remark();

    @Override
    public String toString() {
        return "{" + group + ", userName='" + userName + '\'' + ", groupNickName='" + groupNickName + "\'}";
    }
}
