/*
 * Declares conference-call requests tied to a group: creating, inviting, querying, answering,
 * joining and cancelling. Each request is keyed by an id string and an int and reports through the
 * shared WChatClient.CallBack.
 */
package com.dortefen.wchat.lib;

import com.dortefen.wchat.lib.user.GroupMember;

import java.util.List;

public interface IWMRTCBusinessService {
    /**
     * Both create and invite take the invitees as a GroupMember list.
     */
    void createConferences(String gid, int type, List<GroupMember> inviteList,
                           WChatClient.CallBack callBack);

    void inviteJoinConference(String gid, int type,
                              List<GroupMember> inviteList, WChatClient.CallBack callBack);

    void getConferencesInfo(String gid, int type, WChatClient.CallBack callBack);

    void answerConferences(String gid, int type, WChatClient.CallBack callBack);

    void joinConference(String gid, int type, WChatClient.CallBack callBack);

    void cancelConferences(String cid, int variant, WChatClient.CallBack callBack);

}
