/*
 * Declares the chat page's presenter–view contract. The view calls Presenter methods to load
 * conversation data, sync, send read receipts, manage group settings and reset state. The
 * presenter pushes results back through View methods that add messages, update status, show
 * notices and refresh card states. EventBus gathers the three entry points for bus events, a
 * single message and a list of new messages.
 */
package com.dortefen.mobile.imkit.chat;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.command.IMessageGroupMemberReadCommand;
import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.CardStatusReceiveBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;

import java.util.LinkedList;
import java.util.List;

/**
 * 会话页的契约接口
 */
interface Contract {
    /**
     * BasePresenter supplies the shared presenter lifecycle, and these methods add the
     * chat-specific work.
     */
    interface Presenter extends BasePresenter {
        //获取会话信息
        void getConversationInfo();

        //获取紧急群配置
        void getUrgentConf();

        /**
         * Takes the conversation to clear as an argument rather than using the presenter's own.
         */
        void clearUnread(IConversation iConversation);

        void setEnable(boolean isEnable);

        void syncConversation(long time);

        void setLastMessage(IMessage message);

        void sendReadReceiptMessage(long sequenceId);

        void getGroupNotice(String touserid);

        void updateGroup(UpdateGroupBean bean);

        /**
         * Two updateGroup overloads take either an UpdateGroupBean or an UpdateGroupModel.
         */
        void updateGroup(UpdateGroupModel model);

        void cancelHandler();

        void updateGroupInfo();

        void reset();

        void checkKeyWord(IMessage message);

        void reconnect();

        void onFirstLoadFinish(int firstLoadMessageCount, IMessage first);
    }

    /**
     * BaseView is typed by this Presenter, tying each view to this contract's presenter.
     */
    interface View extends BaseView<Presenter> {
        void bindUnreadCount(int unreadCount);

        void setReadReceipt(IConversation mConversation);

        /**
         * Three addMessages overloads take one message with a forward flag, one message alone, or
         * a LinkedList batch.
         */
        void addMessages(IMessage forwardMessage, boolean forward);

        void onForWardFinish(boolean success);

        void finishConversation();

        void onSendMessageSucess(IMessage message);

        void addMessages(IMessage message);

        void addMessages(LinkedList<IMessage> messages);

        void sendTextMessage(String text);

        void remindNotice(String noticeText);

        void checkVideoNetworkTip(IMessage forwardMessage);

        void updateMessageStatus(IMessage message);

        void openMisPage(String url);

        void addForwardMessage(IMessage forwardMessage);

        void groupMemberReaded(IMessageGroupMemberReadCommand iMessageGroupMemberReadCommand);

        void cardJumpToConversation(int targetSource, IMUser targerUser);

        void groupDisable();

        /**
         * Card status comes as an update or refresh of one bean, or a refresh of a list.
         */
        void updateOneCardStatus(CardStatusReceiveBean cardStatusReceiveBean);

        void refreshOneCardStatus(CardStatusReceiveBean cardStatusReceiveBean);

        void refreshBatchCardStatus(List<CardStatusReceiveBean> cardStatusList);

        void updateView();

        void updateViewDelay();

        void clearMessage();

        void updateMessageExtension(IMessage message);

        /**
         * The only View method that returns a value for the presenter to act on.
         */
        boolean isScreenLight();

        void recallMessage(IMessage message);

        /**
         * 获取根布局
         */
        android.view.View getContentView();

        void resetData();
    }

    /**
     * Separate from View so the bus handlers can be implemented apart from the page UI.
     */
    interface EventBus {
        void onEventBus(MyEventBusEvent event);

        void onEventBusMessage(IMessage msg);

        void onNewMessage(List<IMessage> list);
    }
}
