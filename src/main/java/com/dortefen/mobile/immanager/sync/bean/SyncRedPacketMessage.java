/*
 * Sync form of a red packet message, tagged MIS:RedPacket. It carries the packet type, the packet
 * id, and the blessing text that the translator stores in message.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncRedPacketMessage extends SyncMessage {

    public int redpackType;
    public String redpackId;
    public String message;


    public SyncRedPacketMessage(IMessage message) {
        super(message);
    }

    @Override
    void setType() {
        super.type = "MIS:RedPacket";
    }
}
