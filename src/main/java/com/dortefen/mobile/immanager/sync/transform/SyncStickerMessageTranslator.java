/*
 * Turns a sticker IMessage into a SyncStickerMessage by copying sticker id, group id, url, intro
 * and file name from the sticker body.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;
import com.dortefen.mobile.immanager.sync.bean.SyncMessage;
import com.dortefen.mobile.immanager.sync.bean.SyncStickerMessage;

public class SyncStickerMessageTranslator implements SyncTranslate {
    @Override
    public SyncMessage translate(IMessage message) {

        SyncStickerMessage syncStickerBody = new SyncStickerMessage(message);
        IMessageStickerBody body = (IMessageStickerBody) message.getMessageBody();
        // If the body is null, the result keeps only the base fields and tag, and every sticker
        // field stays null.
        if (body == null) return syncStickerBody;

        syncStickerBody.stickerId = body.getStickerId();
        syncStickerBody.stickerGroupId = body.getStickerGroupId();
        syncStickerBody.url = body.getUrl();
        syncStickerBody.intro = body.getIntro();
        syncStickerBody.fileName = body.getFileName();


        return syncStickerBody;
    }
}
