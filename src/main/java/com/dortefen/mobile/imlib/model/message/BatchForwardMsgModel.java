/*
 * Wraps one chat message together with its sender's avatar and display name, which the
 * one-argument constructor copies out of the message. Identity follows the message id, while
 * ordering follows the sent time.
 */
package com.dortefen.mobile.imlib.model.message;

public class BatchForwardMsgModel implements Comparable<BatchForwardMsgModel>{
    private IMessage message;
    private String avatar;
    private String senderName;

    public BatchForwardMsgModel() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BatchForwardMsgModel model = (BatchForwardMsgModel) o;
        return message.getMessageId() == model.getMessage().getMessageId();
    }

    public String getAvatar() {
        return avatar;
    }

    public IMessage getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of the id, e.g. id 42 hashes "42", so equal ids give equal
        // hashes as equals requires.
        return String.valueOf(message.getMessageId()).hashCode();
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMessage(IMessage message) {
        this.message = message;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public BatchForwardMsgModel(IMessage message) {
        // The message must have a non-null getUser(), because the avatar is read from its
        // portraituri.
        this.message = message;
        this.avatar = message.getUser().portraituri;
        this.senderName = message.getUserName();
    }

    @Override
    public int compareTo(BatchForwardMsgModel batchForwardMsgModel) {
        // Ascending by sent time: a message sent at 1000 sorts before one sent at 2000, and equal
        // times return 0.
        if (message.getSentTime() > batchForwardMsgModel.getMessage().getSentTime()){
            return 1;
        }else if (message.getSentTime(  ) < batchForwardMsgModel.getMessage().getSentTime()){
            return -1;
        }else {
            return 0;
        }
    }
}
