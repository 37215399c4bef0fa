/*
 * Prepares messages for forwarding into another conversation. getMsg clones a message, gives it a
 * translated body and the current send time. configMsg then points that clone at the given
 * conversation and the current user, and drops its mentions. createForwardHelper builds a
 * SendMessageHelper tagged "from_forward" with the caller's callback and the target conversation.
 * resolveTargetConversation runs before these and swaps a conversation that targets the current
 * user for a file-helper conversation.
 */
package com.dortefen.mobile.plat.compo;

import com.dortefen.mobile.imkit.chat.callback.SendMessageCallback;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;

public class TransportMessage {

    /**
     * 返回目标会话（如果是自己, 则是文件传输助手会话）
     */
    protected static IConversation resolveTargetConversation(IConversation iCon) {
        String conId = iCon.getTargetId();
        if (UserHelper.getInstance().isSelf(conId)) {
            return MisFileHelper.creatFileHelper(conId);
        } else {
            return iCon;
        }
    }

    protected static SendMessageHelper createForwardHelper(IConversation iCon, SendMessageCallback callback) {
        SendMessageHelper helper = new SendMessageHelper("from_forward");
        helper.setSendMessageCallback(callback);
        // Mention state is cleared before the send target is set, which matches configMsg nulling
        // each body's mention info.
        helper.clearMention();
        helper.setSendInfo(iCon);
        return helper;
    }

    public static IMessage configMsg(IConversation con, IMessage data) {
        IMessage message = getMsg(data);
        // The id is reset to 0 so the copy does not carry the source message's id into the new
        // conversation.
        message.setMessageId(0L);
        message.setConversationType(con.getConversationType());
        message.setTargetSource(con.getTargetSource());
        message.setTargetId(con.getTargetId());
        message.setUser(UserHelper.getInstance().getCurrentUser());
        IMessageBody messageBody = message.getMessageBody();
        if (messageBody != null) {
            // Mentions from the source are dropped so they are not resent where the mentioned
            // users may not exist.
            messageBody.setIMentionedInfo(null);
        }
        return message;
    }

    public static IMessage getMsg(IMessage message) {
        IMessage newMsg = new IMessage<>();
        newMsg.copyOf(message);
        // The body is converted out through translateToWChat and back through translate, and the
        // result replaces whatever body copyOf set.
        IMessageBody messageBody = ModelTranslator.MessageContent.translate(ModelTranslator.MessageContent.translateToWChat(message.getMessageBody()));
        newMsg.setMessageBody(messageBody);
        // The copy is stamped with the current time, not the source message's send time.
        newMsg.setSentTime(System.currentTimeMillis());
        return newMsg;
    }

}
