/*
 * Handles system-type messages in the interceptor chain by updating stored group conversations and
 * posting event-bus notifications, and passes every other type on through chain.process.
 * handleSystemMessage builds an UpdateGroupBean from the target id, operation result and member
 * count, then switches on the system message type to a group helper. Its boolean becomes the chain
 * result, which RongMessageHandler uses to decide whether to queue the message; it is true except
 * for a null body or a dismissal the current user performed.
 */
package com.dortefen.mobile.imkit.message.messagehandler.interceptor.rong;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;
import com.dortefen.mobile.imkit.message.messagehandler.Interceptor;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.util.helper.IMConversationHelper;

/**
 * 已经通过透传消息发送类消息。
 */
@Deprecated
public class SystemMessageInterceptor implements Interceptor<IMessage> {

    public SystemMessageInterceptor() {
    }



    private void handleExitGroup(@NonNull IMessage message, @NonNull UpdateGroupBean bean) {
        MyEventBus.getInstance().quitGroup(message);
        MyEventBus.getInstance().updateGroupBasic(bean);
    }

    /**
     * 解散群逻辑处理
     * @param message
     */
    private boolean handleDismissGroup(@NonNull IMessage message) {
        String targetId = message.getTargetId();
        //自己被解散 删除会话
        String username;
        // Any stored conversation for the group is marked as out of the group and saved, whoever
        // dismissed it.
        Conversation conversation = IMConversationHelper.getInstance().getConversation(targetId);
        if (conversation != null) {
            conversation.setID(targetId);
            conversation.setIsInTheGroup(false);
            IMConversationHelper.getInstance().putInDB(conversation);
        }
        IMessageSystemBody systemBody = (IMessageSystemBody) message.getMessageBody();
        // Compares the current user's id with the operator id; e.g. an operator id equal to the
        // user's own id removes the group through the event bus and returns false, so the message
        // is not queued, while any other operator returns true.
        username = UserHelper.getInstance().getCurrentUser().id;
        String operateUserName = systemBody.getOperatorUserId();
        if (TextUtils.equals(username, operateUserName)) {
            MyEventBus.getInstance().removeGroup(targetId);
            return false;
        }
        return true;
    }

    /**
     * 群成员添加
     * @param systemBody
     * @param groupId
     * @param bean
     */
    private void handleAddGroup(IMessageSystemBody systemBody, String groupId, UpdateGroupBean bean) {

        Conversation conversationInfo = IMConversationHelper.getInstance().getConversation(groupId);
        //如果我是新加 则更新为在群状态
        if (conversationInfo != null) {
            // The current username is compared with the whole target display names string, so it
            // matches only when that string equals the username exactly.
            String username = UserHelper.getInstance().getCurrentUser().username;
            String tagetName = systemBody.getTargetUserDisplayNames();
            if (username.equals(tagetName)) {
                conversationInfo.setID(groupId);
                conversationInfo.setIsInTheGroup(true);
                IMConversationHelper.getInstance().putInDB(conversationInfo);
            }
        }
        // Group basics and member count are refreshed whether or not the current user was the one
        // added.
        MyEventBus.getInstance().updateGroupBasic(bean);
        MyEventBus.getInstance().updateGroupNumber(bean);
    }

    /**
     *成员删除处理逻辑
     * @param systemBody
     * @param groupId
     * @param bean
     */
    private void handleKickGroup(IMessageSystemBody systemBody, String groupId, UpdateGroupBean bean) {
        Conversation conversationInfo = IMConversationHelper.getInstance().getConversation(groupId);

        //若被删除的是我，则更新为不在群的状态。
        if (conversationInfo != null) {
            String username = UserHelper.getInstance().getCurrentUser().username;
            String tagetName = systemBody.getTargetUserDisplayNames();
            //TODO 待优化，此处应该通过userId识别
            if (username.equals(tagetName)) {
                // Only when the current user is the one removed is the conversation flagged out of
                // the group and kickGroup posted, using the same exact string match as
                // handleAddGroup.
                conversationInfo.setID(groupId);
                conversationInfo.setIsInTheGroup(false);
                IMConversationHelper.getInstance().putInDB(conversationInfo);
                MyEventBus.getInstance().kickGroup(bean);
            }
        }
        MyEventBus.getInstance().updateGroupBasic(bean);
        MyEventBus.getInstance().updateGroupNumber(bean);
    }

    /**
     * 以前废弃的处理方案
     */
    private boolean handleSystemMessage(IMessage message) {
        IMessageSystemBody systemBody = (IMessageSystemBody) message.getMessageBody();
        // A null body ends handling with false, so the message is not queued.
        if (systemBody == null) {
            return false;
        }
        String groupId = message.getTargetId();
        UpdateGroupBean bean = new UpdateGroupBean(groupId, systemBody.getOperationResult(), systemBody.getMemberCount());
        boolean dontAddToChat = true;

        switch (systemBody.getSystemMsgType()) {
            case RENAME_GROUP:
                // Rename is the only case that sets changeByPeople before posting.
                bean.changeByPeople = true;
                MyEventBus.getInstance().updateGroupBasic(bean);
                break;
            case KICK_GROUP:
                handleKickGroup(systemBody, message.getTargetId(), bean);
                break;
            case ADD_GROUP: {
                handleAddGroup(systemBody, message.getTargetId(), bean);
                break;
            }
            case EXIT_GROUP: {
                handleExitGroup(message, bean);
                break;
            }
            case DISMISS_GROUP:
                // Dismissal is the only case whose helper can change the returned value.
                dontAddToChat = handleDismissGroup(message);
                break;
            case CREATE_GROUP:
                MyEventBus.getInstance().updateConversationOnCreate();
                break;
            default:
                break;
        }
        return dontAddToChat;
    }


    @Override
    public boolean intercept(Interceptor.Chain<IMessage> chain) {
        IMessage message = chain.getMessage();
        if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_SYSTEM_TYPE) {
            return handleSystemMessage(message);
        }

        return chain.process(message);
    }
}
