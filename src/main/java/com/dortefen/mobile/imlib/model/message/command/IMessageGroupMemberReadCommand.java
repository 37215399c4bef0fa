/*
 * Builds a group member read command from a message and serializes it to JSON. from copies the
 * sender id and source, the message id, and the target id and source out of an IMessage.
 * encodeToJson then hands the whole object to the shared Gson from GSonHelper.
 */
package com.dortefen.mobile.imlib.model.message.command;

import com.google.gson.Gson;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.message.IMessage;

/**
 * 群成员已读命令
 */
public class IMessageGroupMemberReadCommand {
    public String senderId;
    public int senderSource;
    public String messageId;
    public String conversationId;
    public String conversationSource;

    /**
     * The message must not be null, since every field is read from it through its getters.
     */
    public static IMessageGroupMemberReadCommand from(IMessage message){
        IMessageGroupMemberReadCommand command = new IMessageGroupMemberReadCommand();
        command.setSenderId(message.getSenderUserId());
        command.setSenderSource(message.getSenderSource());
        // Concatenating with an empty string turns the message id and target source into text, so
        // 42 becomes "42". senderSource stays an int.
        command.setMessageId(message.getMessageId()+"");
        command.setConversationId(message.getTargetId());
        command.setConversationSource(message.getTargetSource() + "");
        return command;
    }

    public String getConversationSource() {
        return conversationSource;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public int getSenderSource() {
        return senderSource;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationSource(String conversationSource) {
        this.conversationSource = conversationSource;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderSource(int senderSource) {
        this.senderSource = senderSource;
    }

    /**
     * Gson reflects over this object's fields, so renaming a field can change the JSON keys it
     * writes.
     */
    public String encodeToJson() {
        Gson gson = GSonHelper.getGSon();
        return gson.toJson(this);
    }
}
