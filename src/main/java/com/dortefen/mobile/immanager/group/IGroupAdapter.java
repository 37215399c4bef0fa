package com.dortefen.mobile.immanager.group;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.router_base.im.CreateGroupListener;
import com.dortefen.wchat.lib.user.Pair;

import java.util.List;

/**
 * Group operations for one conversation. In WGroupAdapter, calls that take an IConversation read
 * the target id and target source from it. When the conversation is null, the call is logged and
 * returns without ever invoking the callback. The type checks classify DGroup.groupType: null,
 * empty and "1" are normal, "2" is department and "3" is special. groupType() turns these into
 * category codes "0", "1" and "2", and any other type falls back to "0". Except for isNormalGroup,
 * the predicates read fields of the group directly, so they need a non-null group.
 */
public interface IGroupAdapter {

    /**
     * A class that declares its own TAG hides this constant, so WGroupAdapter logs under its own
     * name.
     */
    String TAG = "IGroupAdapter";

    /**
     * 获取群信息
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param callback
     */
    void getGroupInfo(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback);

    /**
     * 编辑群信息
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param name 群名字
     * @param des 群介绍
     * @param joinVerify 进群是否需要验证
     * @param isAllMute 是否全体禁言
     * @param callback 请求回调
     */
    void updateGroupInfo(String localUserId,
                         String requestMsgIds,
                         IConversation conversation,
                         String name,
                         String des,
                         Boolean joinVerify,
                         Boolean isInvite,
                         Boolean isAllMute,
                         IAbstractMainThreadCallback callback);

    /**
     * 获取群成员列表
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param callback 请求回调
     */
    void getGroupMember(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback);

    /**
     * 邀请加入群
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param imUsersToAdd 加入群的用户列表
     * @param callback 请求回调
     */
    void inviteJoinGroup(String localUserId, String requestMsgIds, IConversation conversation, List<IMUser> imUsersToAdd, IAbstractMainThreadCallback callback);

    /**
     * 获取群在线人数
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param callback 请求回调
     */
    void getOnlineNumber(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback);

    /**
     * 添加到通讯录或从通讯录移除
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param isAdd true为添加，false为移除
     * @param callback
     */
    void addOrDelFromAddressBook(String localUserId, String requestMsgIds, IConversation conversation, boolean isAdd, IAbstractMainThreadCallback callback);

    /**
     * 转让群主
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param selectedIMUser 被选择的转让用户
     * @param callback 请求回调
     */
    void transferGroupMaster(String localUserId, String requestMsgIds, IConversation conversation, IMUser selectedIMUser, IAbstractMainThreadCallback callback);

    /**
     * 退出群组
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param callback 请求回调
     */
    void quitGroup(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback);

    /**
     * 解散群组
     * @param localUserId 本地用户id
     * @param requestMsgIdss 消息id
     * @param conversation 当前会话
     * @param callback 请求回调
     */
    void disbandGroup(String localUserId, String requestMsgIdss, IConversation conversation, IAbstractMainThreadCallback callback);

    /**
     * 获取群二维码
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param QRTips 二维码提示语
     * @param callback 请求回调
     */
    void getGroupQRCode(String localUserId, String requestMsgIds, IConversation conversation, String QRTips, IAbstractMainThreadCallback callback);

    /**
     * 踢出用户
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param userIdsToAdd 被踢出的用户id列表
     * @param callback 请求回调
     */
    void kickMember(String localUserId, String requestMsgIds, IConversation conversation, List<String> userIdsToAdd, IAbstractMainThreadCallback callback);

    /**
     * 获取公告信息
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param callback 请求回调
     */
    void getNoticeInfo(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback);

    /**
     * 发送公告
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param conversation 当前会话
     * @param notice 公告内容
     * @param callback 请求回调
     */
    void createGroupNotice(String localUserId, String requestMsgIds, IConversation conversation, String notice, IAbstractMainThreadCallback callback);

    /**
     * 查看用户是否在群组中
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param callback 请求回调
     */
    void isUserInGroup(String localUserId, String requestMsgIds, IAbstractMainThreadCallback callback);

    /**
     * 获取常用群
     * @param localUserId 本地用户id
     * @param requestMsgIds 消息id
     * @param callback 请求回调
     */
    void getFavoriteGroup(String localUserId, String requestMsgIds, IAbstractMainThreadCallback callback);

    void delFromAddressBook(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback);

    /**
     * 是否展示群二维码
     * @param group
     * @return
     */
    boolean showQR(DGroup group);

    /**
     * 是否是部门群
     * @param group
     * @return
     */
    boolean isDepartGroup(DGroup group);

    /**
     * 是否是管理员
     * @param group 群组
     * @param user 查询的用户
     * @return
     */
    boolean isAdministrator(DGroup group, IMUser user);

    /**
     * check若数据库还存在未读数据，则消除
     */
    void checkNoticeIsRead(String localUserId, final String uniqueKey, IConversation userSession, final IAbstractMainThreadCallback callback);

    /**
     * 创建群聊
     * @param members
     * @param callback 创建结果回调
     */
    void createGroupConversation(List<IMUser> members, CreateGroupListener callback);

    /**
     * 创建群聊
     * @param members
     * @param groupNames
     * @param callback 创建结果回调
     */
    void createGroupConversation(List<IMUser> members, List<String> groupNames, CreateGroupListener callback);

    /**
     * 通过二维码加入群组
     * @param groupId
     */
    void joinGroupByQRCode(String localUserId, String requestMsgIds, String groupId, String source, String info, IRequestTaskCallBack callback);


    /**
     * Asynchronously deletes the stored member position record whose target id is localUserId. If
     * the callback is non-null it runs on the main thread. On success it receives
     * onSuccess(userId, localUserId, null). On failure it receives onFail(userId, "-1", message,
     * null), with an empty message when no throwable was recorded.
     */
    void deleteLocalMemberPositionInfo(String userId, String localUserId, IRequestCallBack callback);


    /**
     * 发送邮件
     * @param localUserId
     * @param requestMsgIds
     * @param conversation
     * @param unreadMemberList
     * @param callback
     */
    void sendUnReadNoticeEmail(String localUserId, String requestMsgIds, IConversation conversation,
                               List<IMUser> unreadMemberList, IAbstractMainThreadCallback callback);

    /**
     * 设置公告为已读 TODO
     * @param localUserId
     * @param requestMsgIds
     * @param conversation
     * @param callback
     */
    void setNoticeRead(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback);

    /**
     * 是否是系统群，TODO 系统群没有删除和获取历史公告的接口么？
     * @param group
     * @return
     */
    boolean isSpecialGroup(DGroup group);

    /**
     * 是否是普通群
     * @param group
     * @return
     */
    boolean isNormalGroup(DGroup group);

    /**
     * 是否可以拉人进群 TODO 目前返回true
     * @param group
     * @return
     */
    boolean isCanAddPeople(DGroup group);

    /**
     * 获取群消息已读状态信息
     * @param localUserId
     * @param requestId
     * @param callBack
     */
    void getGroupMessageReadStatusInfo(String localUserId, String requestId, int targetSource, long messageId, List<Pair> readMembers, IRequestCallBack callBack);

    /**
     * 获取群成员状态信息
     * @param groupId
     * @param version
     * @param callBack
     */
    void getGroupMemberPositionInfo(String requestId, String groupId, int targetSource, String version,
                                           IRequestCallBack callBack);

    /**
     * 查看群公告历史
     * @param userID
     * @param groupID
     * @param session
     */
    void getHistoryNotice(String userID, String groupID, IConversation session, IAbstractMainThreadCallback callback);

    /**
     * 删除群历史公告
     * @param userID
     * @param groupID
     * @param session
     * @param noticeID
     */
    void deleteHistoryNotice(String userID, String groupID, IConversation session, String noticeID, IAbstractMainThreadCallback callback);


    /**
     * 群组类型category配置
     * @param dGroup
     * @return
     */
    String groupType(DGroup dGroup);
}
