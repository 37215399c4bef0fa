/*
 * Broadcasts typed notifications across the library through greenrobot's process-wide default
 * EventBus. Every posting method wraps a type key from MyEventBusConstant and an optional payload
 * in a MyEventBusEvent and hands it to EventBus.getDefault().post. Any object passed to register
 * therefore receives every one of these events and must tell them apart by the event's type
 * string. Apart from the lazily created singleton, no state is kept here. Posts are not sticky, so
 * a subscriber sees only events posted after it registers and before it unregisters.
 */
package com.dortefen.mobile.imlib.event;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency;
import com.dortefen.mobile.imlib.model.message.command.IMessageGroupMemberReadCommand;
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Has no fields besides the singleton reference, so all callers share the same behaviour through
 * getInstance.
 */
public class MyEventBus {
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static MyEventBus instance;

    /**
     * Double-checked lock on the class object: the outer null test skips locking once the instance
     * exists, and the inner test stops two threads that both saw null from each creating an
     * instance.
     */
    public static MyEventBus getInstance() {
        if (instance == null) {
            synchronized (MyEventBus.class) {
                if (instance == null) {
                    instance = new MyEventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Posts with a null payload, so a subscriber must not dereference data for events raised this
     * way.
     */
    public void post(String type) {
        MyEventBusEvent event = new MyEventBusEvent(type, null);
        EventBus.getDefault().post(event);
    }

    /**
     * General form of all the named helpers below; type is not checked against MyEventBusConstant,
     * so any string reaches subscribers exactly as given.
     */
    public void post(String type, Object data) {
        MyEventBusEvent event = new MyEventBusEvent(type, data);
        EventBus.getDefault().post(event);
    }

    /**
     * A null subscriber is ignored rather than passed on; a non-null one is registered on the
     * default bus, which keeps a reference to it until unregister is called.
     */
    public void register(Object subscriber) {
        if (subscriber != null) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Like register, this skips null; each register should be paired with an unregister so the
     * default bus drops its reference to the subscriber.
     */
    public void unregister(Object subscriber) {
        if (subscriber != null) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 有新消息时
     */
    public void haveNewMessage(List<IMessage> messages) {
        // Like most helpers here, this does not check its argument, so a null list reaches
        // subscribers as null data; only the group-update helpers further down guard against null.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.NEW_MESSAGE, messages);
        EventBus.getDefault().post(event);
    }

    public void addMessage(IMessage message) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.ADD_MESSAGE_TO_BOTTOM, message);
        EventBus.getDefault().post(event);
    }

    public void forwardAddMessage(IMessage message) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.FORWARD_ADD_MESSAGE, message);
        EventBus.getDefault().post(event);
    }

    /**
     * 清除未读
     */
    public void clearUnread(IConversation conversation) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.CLEAR_UN_READ, conversation);
        EventBus.getDefault().post(event);
    }

    /**
     * 消息已读
     */
    public void readMessage(IConversation conversation) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.READ_MESSAGE, conversation);
        EventBus.getDefault().post(event);
    }

    /**
     * 退群
     */
    public void quitGroup(@NonNull IMessage message) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.QUIT_GROUP, message);
        EventBus.getDefault().post(event);
    }

    /**
     * 撤回群消息
     */
    public void recallMessage(@NonNull IMessage msgId) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.RECALL_MESSAGE, msgId);
        EventBus.getDefault().post(event);
    }

    /**
     * 移除群
     */
    public void removeGroup(@NonNull String cid) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.REMOVE_GROUP, cid);
        EventBus.getDefault().post(event);
    }

    /**
     * 被踢群消息
     */
    public void kickGroup(UpdateGroupBean updateGroupBean) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.KICK_GROUP, updateGroupBean);
        EventBus.getDefault().post(event);
    }

    /**
     * 邀请进群消息
     */
    public void inviteGroup(UpdateGroupBean updateGroupBean) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.INVITE_GROUP, updateGroupBean);
        EventBus.getDefault().post(event);
    }

    /**
     * Signal-only events such as this one carry a non-null empty string, so data is non-null here
     * but null for events from post(String), packUpAllNewUrgentMessage and getConversations.
     */
    public void clearConList() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.MIS_CLEAR_CONVERSATION, "");
        EventBus.getDefault().post(event);
    }

    public void clearMessage() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.CLEAR_MESSAGE, "");
        EventBus.getDefault().post(event);
    }

    public void dualSdkChanged() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.DUAL_SDK_CHANGE, "");
        EventBus.getDefault().post(event);
    }

    public void logout() {
        // Posts MIS_LOGOUT_ACTION, not IM_LOGOUT_ACTION, so subscribers matching only the latter
        // key do not receive this event.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.MIS_LOGOUT_ACTION, "");
        EventBus.getDefault().post(event);
    }

    public void saveMessage(IMessage message) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.SEND_MESSAGE, message);
        EventBus.getDefault().post(event);
    }

    public void receiveNewUrgentMessages(MisMsgUrgency message) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.RECEIVE_NEW_URGENT_MESSAGE, message);
        EventBus.getDefault().post(event);
    }

    public void sendNewUrgentMessage(@NotNull MisMsgUrgency misMsgUrgency) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.SEND_NEW_URGENT_MESSAGE, misMsgUrgency);
        EventBus.getDefault().post(event);
    }


    public void sendMessageOver(IMessage message) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.MESSAGE_SENDED, message);
        EventBus.getDefault().post(event);
    }

    public void packUpNewUrgentMessage(@NotNull MisMsgUrgency misMsgUrgency) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.PACK_UP_URGENT_MESSAGE, misMsgUrgency);
        EventBus.getDefault().post(event);
    }

    public void packUpAllNewUrgentMessage() {
        // Unlike the other signal-only helpers, this one posts a null payload.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.PACK_UP_ALL_URGENT_MESSAGE, null);
        EventBus.getDefault().post(event);
    }

    /**
     * The int is autoboxed, so subscribers read data as an Integer; every int-taking helper in
     * this class behaves the same way.
     */
    public void changeStatus(int code) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.USER_STATUS_CHANGE, code);
        EventBus.getDefault().post(event);
    }

    public void messageReadReceipt(IConversation conversation) {
        // The conversation must be non-null: its getters run for this log line before the event is
        // built, so a null argument throws NullPointerException and nothing is posted.
        Logger.d("messageReadReceipt", " targetId " + conversation.getTargetId() + " otherShowedLastMsgId: " + conversation.getOtherShowedLastMsgId() + "   lastShowedMsgId:" + conversation.getLastShowedMsgId());
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.READ_RECEIPT, conversation);
        EventBus.getDefault().post(event);
    }

    public void urgentHasRead(MisMsgUrgency urgency) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.COMMAND_READ_URGENT_MSG, urgency);
        EventBus.getDefault().post(event);
    }

    public void urgentNitification(MisMsgUrgency msg) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.COMMAND_PUSH_URGENT_MSG, msg);
        EventBus.getDefault().post(event);
    }


    public void addNewUrgentDialogItem(MisMsgUrgency model) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.ADD_NEW_URGENT_DIALOG_ITEM, model);
        EventBus.getDefault().post(event);
    }

    public void updateChatList() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_CHAT_LIST_VIEW, "");
        EventBus.getDefault().post(event);
    }

    public void updateConversationList() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_CONVERSATION_LIST_VIEW, "");
        EventBus.getDefault().post(event);
    }

    /**
     * 更新单个会话
     */
    public void updateConversationList(IConversation conversation) {
        // Uses a different type key from the no-argument overload above, so subscribers get one
        // IConversation under this key and only an empty string under the other.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_CONVERSATION_LIST_VIEW_PRECISE, conversation);
        EventBus.getDefault().post(event);
    }

    public void updateConversationOnCreate() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_CONVERSATION_LIST_ON_CREATE, "");
        EventBus.getDefault().post(event);
    }


    /**
     * SDK配置变更通知
     */
    public void updateIMSdkConfig() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_SDK_CONFIG, "");
        EventBus.getDefault().post(event);
    }

    /**
     * 更新服务账号列表
     */
    public void updateFunctionList() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_FUNCTION_CONVERSATION_LIST, "");
        EventBus.getDefault().post(event);
    }

    public void sendGroupMemberReaded(IMessageGroupMemberReadCommand recordList) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.GROUP_MESSAGE_READED, recordList);
        EventBus.getDefault().post(event);
    }

    public void updateGroupNumber(UpdateGroupBean updateGroupBean) {
        // A null bean returns without posting, so neither updateGroupNumber overload ever delivers
        // a null payload under UPDATE_GROUP_NUMBERS.
        if (updateGroupBean == null) {
            return;
        }
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_GROUP_NUMBERS, updateGroupBean);
        EventBus.getDefault().post(event);
    }

    public void updateGroupBasic(UpdateGroupBean updateGroupBean) {
        if (updateGroupBean == null) {
            return;
        }
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_GROUP_BASIC, updateGroupBean);
        EventBus.getDefault().post(event);
    }

    public void updateGroupConfig(UpdateGroupModel updateGroupModel) {
        if (updateGroupModel == null) {
            return;
        }
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_GROUP_CONFIG, updateGroupModel);
        EventBus.getDefault().post(event);
    }

    public void updateGroupConfigLocally(UpdateGroupModel updateGroupModel) {
        if (updateGroupModel == null) {
            return;
        }
        // Shares its payload type and null guard with updateGroupConfig and differs only in the
        // type key, so subscribers choose between the two by key alone.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_GROUP_CONFIG_LOCALLY, updateGroupModel);
        EventBus.getDefault().post(event);
    }

    public void updateGroupInfo(IConversation conversation) {
        if (conversation == null) {
            return;
        }
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_GROUP_INFO, conversation);
        EventBus.getDefault().post(event);
    }

    /**
     * Builds an UpdateGroupBean from the id and count and posts it under the same key as the bean
     * overload above, so one subscriber branch handles both; groupId itself is passed through
     * unchecked.
     */
    public void updateGroupNumber(String groupId, int numbers) {
        UpdateGroupBean updateGroupBean = new UpdateGroupBean(groupId, numbers);
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_GROUP_NUMBERS, updateGroupBean);
        EventBus.getDefault().post(event);
    }

    public void updateGroupReciptDetail(int reciptNum) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_GROUP_RECIPT_DETAIL, reciptNum);
        EventBus.getDefault().post(event);
    }

    public void downloadFileComplete() {
        // The payload is always the fixed string "done", so only the type key tells a subscriber
        // anything.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.DOWNLOAD_FILE_COMPLETE, "done");
        EventBus.getDefault().post(event);
    }




    /**
     * The boxed Integer is the item to select; homeSetConversationList posts the same key with a
     * fixed value.
     */
    public void setMainCurrentItem(int item) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.MAIN_CURRENT_ITEM, item);
        EventBus.getDefault().post(event);
    }

    public void notifyChatUnRead(int unReadNumber) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.MAIN_CHAT_UNREAD, unReadNumber);
        EventBus.getDefault().post(event);
    }

    public void updateAvatar(IMUser user) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_AVATAR, user);
        EventBus.getDefault().post(event);
    }

    public void addContact(IMUser user) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.ADD_CONTACTS, user);
        EventBus.getDefault().post(event);
    }

    public void groupNoticeChange(String groupId) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.REMIND_NOTICE, groupId);
        EventBus.getDefault().post(event);
    }

    public void cancelContact(IMUser user) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.CANCEL_CONTACTS, user);
        EventBus.getDefault().post(event);
    }

    public void homeSetConversationList() {
        // Has the same effect as setMainCurrentItem(1): same key, and the payload is boxed to
        // Integer 1.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.MAIN_CURRENT_ITEM, 1);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts an IMessage under COMMAND_SEND_URGENT_MSG, whereas the other urgent-message helpers
     * post MisMsgUrgency, so subscribers must cast according to the key.
     */
    public void sendUrgentMsg(IMessage misMsgUrgency) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.COMMAND_SEND_URGENT_MSG, misMsgUrgency);
        EventBus.getDefault().post(event);
    }

    public void sendOfficialMessage(String cid) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.SEND_OFFICIAL_KEYWORD_MESSAGE, cid);
        EventBus.getDefault().post(event);
    }

    public void updateMessageStatus(IMessage message) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_MESSAGE_PROGRESS, message);
        EventBus.getDefault().post(event);
    }

    public void getConversations() {
        // Posts a null payload; the type key alone carries the event.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.GET_CONVERSATIONS, null);
        EventBus.getDefault().post(event);
    }


    public void haveNewRemind(String operationClosePop, String msg) {
        // The first argument becomes the event type itself, so the caller picks the key and msg
        // travels as the payload.
        MyEventBusEvent event = new MyEventBusEvent(operationClosePop, msg);
        EventBus.getDefault().post(event);
    }

    public void updateFunctionUser() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_FUNCTION_ACCOUNT_USER, "");
        EventBus.getDefault().post(event);
    }

    /**
     * 刷新会话界面
     */
    public void updateTopList() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_CON_LIST_TOP, "");
        EventBus.getDefault().post(event);
    }

    /**
     * 置顶功能
     */
    public void topConversation(IConversation conversation) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.TOP_CONVERSATION, conversation);
        EventBus.getDefault().post(event);
    }

    public void updatePcState(Object bean) {
        // Accepts any object, so the payload type under UPDATE_PC_STATE depends only on callers,
        // and subscribers must check it before casting.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.UPDATE_PC_STATE, bean);
        EventBus.getDefault().post(event);
    }

    /**
     * 收到屏蔽消息的操作
     */
    public void shieldMessage(String cid) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.SHIELD_MESSAGE, cid);
        EventBus.getDefault().post(event);
    }

    /**
     * 代办卡片刷新消息与数据
     */
    public void refreshTodoListData() {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.TODO_LIST_UPDATE, "");
        EventBus.getDefault().post(event);
    }

    public void updateTodoBadgeNum(int num) {
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.TODO_BADGE_NUM_UPDATE, num);
        EventBus.getDefault().post(event);
    }

    //卡片状态回执
    public void updateCardStatus(CardStatusReceiveBean receiveBean) {
        // The bean is posted without a null check, so a null argument reaches subscribers as null
        // data.
        MyEventBusEvent event = new MyEventBusEvent(MyEventBusConstant.CARD_STATUS_UPDATE, receiveBean);
        EventBus.getDefault().post(event);
    }
}
