/*
 * Describes one request for members of a group: the group's id and source, the member pairs to
 * fetch and the subscriber to notify. The Group constructor takes the id and source from the
 * group; a null group leaves them null and 0.
 */
package com.dortefen.mobile.imlib.user;

import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.Pair;

import java.util.HashSet;

public class GroupMemberRequestBean {
    String groupId;
    int groupSource;
    IGroupMemberSubscriber subscriber;
    HashSet<Pair> membersToFetch;
    Group group;

    public GroupMemberRequestBean(String groupId, int groupSource, HashSet<Pair> membersToFetch, IGroupMemberSubscriber subscriber) {
        this.groupId = groupId;
        this.groupSource = groupSource;
        this.subscriber = subscriber;
        this.membersToFetch = membersToFetch;
    }

    public GroupMemberRequestBean(Group group, HashSet<Pair> membersToFetch, IGroupMemberSubscriber subscriber) {
        this.group = group;
        if (group != null) {
            this.groupId = group.getId();
            this.groupSource = group.getSource();
        }
        this.subscriber = subscriber;
        this.membersToFetch = membersToFetch;
    }
}
