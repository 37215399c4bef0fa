package com.dortefen.mobile.imlib.group;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.router_base.im.CreateGroupListener;

import java.util.List;

/**
 * Every method except createGroupConversation takes a request tag and URL, which are passed
 * through to the request layer. Results are delivered through the callback.
 */
public interface GroupInterface {
    /**
     * Marks the group notice as read for the current user.
     */
    void setNoticeRead(String tag, String requestUrl, String groupId, int groupSource , IAbstractMainThreadCallback callback);

    /**
     * 获取群公告是否已阅读
     *
     * @param groupId
     * @param callback
     */
    void checkNoticeIsRead(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback);

    /**
     * 一键发送未读邮件
     *
     * @param conversation
     * @param userList     未读人列表
     * @param callback
     */
    void sendUnReadNoticeEmail(String tag, String requestUrl, IConversation conversation, List<IMUser> userList, IAbstractMainThreadCallback callback);

    /**
     * 删除历史公告
     *
     * @param groupId
     * @param noticeId
     * @param callback
     */
    void deleteHistoryNotice(String tag, String requestUrl, String groupId, String noticeId, IAbstractMainThreadCallback callback);

    /**
     * 获取历史公告
     *
     * @param groupId
     * @param callback
     */
    void getHistoryNotice(String tag, String requestUrl, String groupId, IAbstractMainThreadCallback callback);

    /**
     * 发布公告
     *
     * @param groupId
     * @param noticeContent 公告内容
     * @param callback
     */
    void createGroupNotice(String tag, String requestUrl, String groupId, int groupSource, String noticeContent, IAbstractMainThreadCallback callback);

    /**
     * 获取群公告
     *
     * @param groupId
     * @param callback
     */
    void getNoticeInfo(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback);

    /**
     * 更新群信息
     *
     * @param groupId
     * @param groupSource
     * @param groupName
     * @param groupIntroduction
     * @param isAllMute
     * @param isOpenChangeMemInfo
     * @param isCanWriteGroupName
     * @param callback
     */
    void updateGroupInfo(String tag,
                         String requestUrl,
                         String groupId,
                         int groupSource,
                         String groupName,
                         String groupIntroduction,
                         Boolean isAllMute,
                         Boolean isOpenChangeMemInfo,
                         Boolean isCanWriteGroupName,
                         IAbstractMainThreadCallback callback);

    /**
     * 获取群二维码
     *
     * @param groupId
     * @param groupSource
     * @param callback
     */
    void getGroupQRCode(String tag,
                        String requestUrl,
                        String groupId,
                        int groupSource,
                        String userTag,
                        IAbstractMainThreadCallback callback);

    /**
     * 判断用户是否在群中
     *
     * @param groupId
     * @param userId
     * @param callback
     */
    void isUserInGroup(String tag,
                       String requestUrl,
                       String groupId,
                       String userId,
                       IAbstractMainThreadCallback callback);

    /**
     * 通过扫描二维码加群
     *
     * @param groupId
     * @param code
     * @param callback
     */
    void joinGroupByQRCode(String tag,
                           String requestUrl,
                           String groupId,
                           String userTag,
                           String code,
                           IAbstractMainThreadCallback callback);

    /**
     * 获取通讯录收藏群列表
     *
     * @param tag 网络请求tag
     * @param callback
     */
    void getFavoriteGroup(String tag, String requestUrl, IAbstractMainThreadCallback callback);



    /**
     * Requests the online member count for one group.
     */
    void getOnlineNumber(String tag, String requestUrl, final String groupId, IAbstractMainThreadCallback callback);

    /**
     * Removes the group from the current user's address book.
     */
    void delFromAddressBook(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback);

    /**
     * isAdd chooses between adding and removing, using the same inputs for both.
     */
    void addOrDelFromAddressBook(String tag, String requestUrl, String groupId, int groupSource, boolean isAdd, IAbstractMainThreadCallback callback);

    /**
     * 解散群
     *
     * @param groupId
     * @param groupSource 群来源
     * @param callback
     */
    void disbandGroup(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback);

    /**
     * 转让群主权限
     *
     * @param groupId
     * @param groupSource
     * @param userId
     * @param userSource
     * @param callback
     */
    void transferGroupMaster(String tag, String requestUrl, String groupId, int groupSource, String userId, int userSource, IAbstractMainThreadCallback callback);

    /**
     * 获取群信息，传给调用者，由调用者自己做处理
     *
     * @param groupId                    群ID
     * @param groupSource                群来源
     * @param groupInfoReturnCallback
     */
    void getGroupInfo(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback groupInfoReturnCallback);

    /**
     * 踢出群成员
     * @param groupId
     * @param groupSource
     * @param memberIds 被踢出成员的userId
     * @param callback
     */
    void kickMember(String tag,
                    String requestUrl,
                    String groupId,
                    int groupSource,
                    List<String> memberIds,
                    IAbstractMainThreadCallback callback);

    /**
     * 退群
     * @param groupId
     * @param groupSource
     * @param callback
     */
    void quitGroup(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback);

    /**
     * 邀请用户加入群聊
     *
     * @param groupId
     * @param groupSource
     * @param users       被邀请人列表
     * @param resultCallback
     */
    void inviteJoinGroup(String tag, String requestUrl, String groupId, int groupSource, List<IMUser> users, IAbstractMainThreadCallback resultCallback);


    /**
     * Requests the member list of one group.
     */
    void getGroupMember(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback resultCallback);

    /**
     * Starts a chat with the chosen users and groups. The outcome goes to the listener, not to a
     * request callback.
     */
    void createGroupConversation(List<IMUser> imUserList, List<String> groupMemberIds, CreateGroupListener listener);
}
