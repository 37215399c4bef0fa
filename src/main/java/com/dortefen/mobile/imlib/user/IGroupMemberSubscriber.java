/*
 * Receives updated member details; the WorkerThread annotation marks calls as expected off the
 * main thread.
 */
package com.dortefen.mobile.imlib.user;

import androidx.annotation.WorkerThread;

import com.dortefen.wchat.lib.user.GroupMember;

public interface IGroupMemberSubscriber {

    @WorkerThread
    void onGroupMemberInfoChanged(GroupMember groupMember);
}
