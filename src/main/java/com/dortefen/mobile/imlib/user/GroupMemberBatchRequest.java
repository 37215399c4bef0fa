/*
 * Collects group-member requests into one batch that start hands to UserInfoCacheLogic. cancel
 * sets the cancelled flag and removes each request's subscriber for its listed members. Subclasses
 * supply onFillUpGroupMemberFromLocal.
 */
package com.dortefen.mobile.imlib.user;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupMemberBatchRequest implements IGroupMemberBatchCallBack {

    private List<GroupMemberRequestBean> requests = new ArrayList<>();
    /**
     * volatile, so a cancel set on one thread is seen by a reader of isCancel on another.
     */
    private volatile boolean isCancel;

    public void add(GroupMemberRequestBean gmr) {
        if (gmr != null) {
            requests.add(gmr);
        }
    }

    public void cancel() {
        isCancel = true;
        for (GroupMemberRequestBean grb : requests) {
            if (grb != null && grb.subscriber != null) {
                UserInfoCacheLogic.getInstance().removeGroupMemberSubscriber(grb.groupId, grb.groupSource,
                        grb.membersToFetch, grb.subscriber);
            }
        }
    }

    /**
     * An index out of range returns null instead of throwing.
     */
    GroupMemberRequestBean getGroupMemberRequest(int index) {
        if (index >= 0 && index < requests.size()) {
            return requests.get(index);
        }
        return null;
    }

    boolean isCancel() {
        return isCancel;
    }

    public int size() {
        return requests.size();
    }

    public void start() {
        UserInfoCacheLogic.getInstance().start(this);
    }

}
