/*
 * Routes bus events for one open conversation to its view and presenter. Each event is matched on
 * its type string, and most message-related types are dropped when their target id differs from
 * this chat's targetId. A new_message batch goes through onNewMessage, which filters the messages,
 * runs ChatMessageProcessor on each one, hands the batch to the view and then asks the presenter
 * for a read receipt. Group events either refetch the conversation or pass their payload to the
 * presenter. The chat target is fixed at construction.
 */
package com.dortefen.mobile.imkit.chat;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisMsgUrgency;
import com.dortefen.mobile.imlib.model.message.command.IMessageGroupMemberReadCommand;
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;

import java.util.LinkedList;
import java.util.List;

class ChatEventBus implements Contract.EventBus {

    private static final String TAG = ChatEventBus.class.getName();
    private static final boolean DEBUG = BaseApplication.getInstance().isCanDebug();
    private Context context;
    private String targetId;
    private Contract.View view;
    private Contract.Presenter presenter;
    private final ChatMessageProcessor messageProcessor;

    ChatEventBus(Context context, String targetId, Contract.View view, Contract.Presenter presenter) {
        this.context = context;
        this.targetId = targetId;
        this.view = view;
        this.presenter = presenter;
        // The processor shares the same view, so shake and notice effects act on this chat's
        // screen.
        messageProcessor = new ChatMessageProcessor(view);
    }

    /**
     * A null argument never matches; if this chat's own targetId is null, every target-filtered
     * event is ignored.
     */
    private boolean isCurrentTarget(String targetId) {
        return this.targetId != null && this.targetId.equals(targetId);
    }

    /**
     * Updates a message only when the payload and its msgInfo are present and belong to this chat.
     */
    private void handleUrgentMessage(MisMsgUrgency misMsgUrgency) {
        if (misMsgUrgency != null && misMsgUrgency.msgInfo != null && isCurrentTarget(misMsgUrgency.msgInfo.getTargetId())) {
            view.updateMessageStatus(misMsgUrgency.msgInfo);
        }
    }

    @Override
    public void onEventBus(MyEventBusEvent event) {
        // Events with null data are ignored here, except a new urgent-message event, which refreshes the view.
        if (event == null || (event.data == null && !TextUtils.equals(event.type, "RECEIVE_NEW_URGENT_MESSAGE")))
            return;
        if (DEBUG) {
            Logger.d(TAG, "onEventBus, event:" + event.type);
        }
        String type = event.type;
        Object data = event.data;
        // A sent message refreshes its row and also reports the successful send to the view.
        if ("message_sended".equals(type)) {
            IMessage message = (IMessage) data;
            if (message != null && isCurrentTarget(message.getTargetId())) {
                view.updateMessageStatus(message);
                view.onSendMessageSucess(message);
            }
        }else if ("send_message".equals(type)) {
            IMessage message = (IMessage) data;
            if (message != null && isCurrentTarget(message.getTargetId())) {
                view.addMessages(message, true);
            }
        }else if ("group_message_readed".equals(type)) {
            IMessageGroupMemberReadCommand messageGroupMemberReadCommand = (IMessageGroupMemberReadCommand) data;
            if (isCurrentTarget(messageGroupMemberReadCommand.getConversationId())) {
                view.groupMemberReaded(messageGroupMemberReadCommand);
            }
        } else if ("update_message_progress".equals(type)) {
            IMessage message = (IMessage) data;
                if (message != null && isCurrentTarget(message.getTargetId())) {
                    view.updateMessageStatus(message);
                }
        } else if ("main_chat_unread".equals(type)) {
            // The Object payload is unboxed through Integer, so any other payload type throws
            // ClassCastException.
            int count = (int) data;
            view.bindUnreadCount(count);
        } else if ("new_message".equals(type)) {
            List<IMessage> messages = (List<IMessage>) data;
            if (DEBUG) {
                int size = messages.size();
                Logger.d(TAG, "onEventBus, new message:" + size);
            }
            // The size log above runs only in debug builds; processing happens either way.
            onNewMessage(messages);
        } else if ("recall_message".equals(type)) {
            IMessage message = (IMessage) data;
            if (isCurrentTarget(message.getTargetId())) {
                view.recallMessage(message);
            }
        } else if ("Read_Receipt".equals(type)) {
            // This type and the refresh types that follow act without any target id check.
            view.setReadReceipt((IConversation) data);
        } else if ("update_chat_list_view".equals(type)) {
            Logger.d(TAG, "onEventBus, new message:");
            view.updateView();
        } else if ("download_file_complete".equals(type)) {
            view.updateView();
        } else if ("remove_group".equals(type)) {
            view.finishConversation();
        } else if ("kick_group".equals(type)) {
            // Being kicked disables the presenter but leaves the screen open, unlike remove_group,
            // which finishes it.
            presenter.setEnable(false);
        } else if ("update_avatar".equals(type)) {
            view.updateView();
        } else if ("forward_add_message".equals(type)) {
            IMessage message = (IMessage) data;
            if (isCurrentTarget(message.getTargetId())) {
                view.addForwardMessage(message);
                presenter.setLastMessage(message);
            }
        } else if ("add_message_to_bottom".equals(type)) {
            IMessage message = (IMessage) data;
            if (isCurrentTarget(message.getTargetId())) {
                view.addMessages(message, true);
            }
        } else if ("update_group_numbers".equals(type)) {
            // A member change refetches the whole conversation, while basic and config updates
            // pass their payload to presenter.updateGroup.
            if (isCurrentTarget(((UpdateGroupBean) data).targetId))
                presenter.getConversationInfo();
        } else if ("update_group_basic".equals(type)) {
            UpdateGroupBean updateGroupBean = (UpdateGroupBean) data;
            if (isCurrentTarget(updateGroupBean.targetId)) {
                presenter.updateGroup(updateGroupBean);
            }
        } else if ("update_group_config".equals(type)) {
            UpdateGroupModel groupModel = (UpdateGroupModel) data;
            if (isCurrentTarget(groupModel.getGroupId())) {
                presenter.updateGroup(groupModel);
            }
        } else if ("update_group_info".equals(type)) {
            if (isCurrentTarget(((IConversation) data).getTargetId()))
            presenter.updateGroupInfo();
        } else if ("send_official_keyword_message".equals(type)) {
            view.sendTextMessage((String) data);
        } else if ("clear_message".equals(type)) {
            view.clearMessage();
        } else if (TextUtils.equals(type, "remind_notice")) {
            view.remindNotice((String) data);
        } else if (TextUtils.equals(type, "forward_finish")) {
            view.onForWardFinish((Boolean) data);
        } else if (TextUtils.equals(type, "cardStatusUpdate")) {
            view.updateOneCardStatus((CardStatusReceiveBean) data);
        } else if (TextUtils.equals(type, "RECEIVE_NEW_URGENT_MESSAGE")) {
            if (data != null) {
                handleUrgentMessage((MisMsgUrgency) data);
            } else {
                view.updateView();
            }
        } else if (TextUtils.equals(type, "SEND_NEW_URGENT_MESSAGE")) {
            handleUrgentMessage((MisMsgUrgency) data);
        } else if (TextUtils.equals(type, "COMMAND_READ_URGENT_MSG")) {
            handleUrgentMessage((MisMsgUrgency) data);
        }
    }

    @Override
    public void onEventBusMessage(IMessage message) {
        // Adds the message with no target id check.
        view.addMessages(message);
    }

    @Override
    public void onNewMessage(List<IMessage> newMessages) {
        // Keeps only messages that are non-null, belong to this chat and are not repeats; for
        // example, three messages for this chat with one repeat put two into the batch.
        for (int count = 0; count < newMessages.size(); count++) {
            IMessage message = newMessages.get(count);
            if (message!=null && isCurrentTarget(message.getTargetId()) && !message.isRepeat()) {
                pendingMessages.add(message);
                // 处理不同消息类型的业务逻辑
                messageProcessor.processMessage(context, message);
            }
        }
        // 将新消息添加到界面
        view.addMessages(pendingMessages);
        // The buffer is reused across calls, so clearing it here keeps one batch from mixing with
        // the next.
        pendingMessages.clear();
        // Sent even when no message passed the filter.
        presenter.sendReadReceiptMessage(0L);
    }

    /**
     * Touched only inside onNewMessage, which fills it, hands it off and empties it within one
     * call.
     */
    private final LinkedList<IMessage> pendingMessages = new LinkedList<>();
}
