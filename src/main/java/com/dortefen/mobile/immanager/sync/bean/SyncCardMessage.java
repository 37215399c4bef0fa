/*
 * Sync form of a personal card message, tagged MIS:PersonalCardMsg. It adds avatar, user id, name
 * and phone, which the card translator fills in after construction.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncCardMessage extends SyncMessage {
    public String avatar;
    public String userId;
    public String name;
    public String phone;


    public SyncCardMessage(IMessage message) {
        super(message);
    }

    @Override
    void setType() {
        this.type = "MIS:PersonalCardMsg";

    }
}
