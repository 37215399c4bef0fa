/*
 * Base of every sync message. Its constructor copies sender, target, conversation type, send time
 * and unique id from an IMessage, then asks the subclass for its type tag. toJson serializes the
 * runtime object, subclass fields included, through the shared Gson instance.
 */
package com.dortefen.mobile.immanager.sync.bean;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.message.IMessage;

public abstract class SyncMessage {
    private String senderId;

    private String toId; // 会话id

    protected String type; // 消息的类型

    private int sessionType;

    private SyncExtra extra;

    private String msgId;

    SyncMessage(@NonNull IMessage message) {
        this.senderId = message.getSenderUserId();
        this.toId = message.getTargetId();
        setSessionType(message.getConversationType());
        // The default extra holds the message's sent time; setExtra can replace it afterwards.
        this.extra = new SyncExtra(message.getSentTime());
        this.msgId = message.getUId();
        // This runs inside the superclass constructor, before subclass fields are initialized, so
        // overrides should only set type.
        setType();
    }

    // Maps the conversation type: 1 stays 1, 3 becomes 2, anything else becomes 3
    private void setSessionType(int type) {
        // Conversation type 0 or 2 also falls through to 3.
        if (type == 1) {
            this.sessionType = type;
        } else if (type == 3) {
            this.sessionType = 2;
        } else {
            this.sessionType = 3;
        }
    }

    /**
     * Replaces the tag that setType wrote during construction.
     */
    public void setCustomType(String type){
        this.type = type;
    }

    public void setExtra(SyncExtra extra) {
        this.extra = extra;
    }

    public String toJson(){
        return GSonHelper.getGSon().toJson(this);
    }
    abstract void setType();
}
