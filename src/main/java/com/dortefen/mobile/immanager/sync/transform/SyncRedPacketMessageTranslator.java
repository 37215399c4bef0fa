/*
 * Turns a red packet IMessage into a SyncRedPacketMessage. It copies the packet type and id and
 * stores the body's blessing in the message field.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketBody;
import com.dortefen.mobile.immanager.sync.bean.SyncMessage;
import com.dortefen.mobile.immanager.sync.bean.SyncRedPacketMessage;

public class SyncRedPacketMessageTranslator implements SyncTranslate {
    @Override
    public SyncMessage translate(IMessage message) {

        SyncRedPacketMessage mSyncRedPacketBody = new SyncRedPacketMessage(message);
        IMessageRedPacketBody body = (IMessageRedPacketBody) message.getMessageBody();
        // A null body gives only the base fields, with redpackType left at zero and the strings
        // null.
        if (body == null) return mSyncRedPacketBody;
        mSyncRedPacketBody.redpackType = body.getRedpackType();
        mSyncRedPacketBody.redpackId = body.getRedPacketId();
        mSyncRedPacketBody.message = body.getBlessing();
        return mSyncRedPacketBody;
    }
}
