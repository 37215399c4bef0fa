/*
 * Sync form of a text message, tagged "text". The content is private and can only be set through
 * setText.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncTextMessage extends SyncMessage {
    private String msg;

    public SyncTextMessage(IMessage message) {
        super(message);
    }

    public void setText(String Text) {
        this.msg = Text;
    }

    @Override
    void setType() {
        type = "text";
    }
}
