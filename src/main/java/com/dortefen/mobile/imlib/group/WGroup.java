/*
 * Looks up a group member in the user-info cache, but only when the group service classifies
 * groupSource as a group; for any other source it returns null without consulting the cache.
 */
package com.dortefen.mobile.imlib.group;

import com.dortefen.mobile.imlib.user.UserInfoCacheLogic;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.user.GroupMember;

public class WGroup {

    public static GroupMember getGroupMember(String groupId, int groupSource, String memberId, int memberSource) {

        if (WChatClient.getGroupService().isGroup(groupSource)) {

            UserInfoCacheLogic cacheLogic = UserInfoCacheLogic.getInstance();
            return cacheLogic.getGroupMember(groupId, groupSource, memberId, memberSource);
        }

        return null;
    }
}
