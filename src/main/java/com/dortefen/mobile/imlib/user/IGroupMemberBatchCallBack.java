/*
 * Callback that GroupMemberBatchRequest implements and leaves to its subclasses.
 */
package com.dortefen.mobile.imlib.user;

public interface IGroupMemberBatchCallBack {

    void onFillUpGroupMemberFromLocal();
}
