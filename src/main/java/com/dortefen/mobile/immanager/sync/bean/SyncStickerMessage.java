/*
 * Sync form of a sticker message, tagged MIS:StickerMsg. It holds the sticker id, group id, url,
 * intro and file name copied from the sticker body.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncStickerMessage extends SyncMessage {
    public String stickerId;
    public String stickerGroupId;
    public String url;
    public String intro;
    public String fileName;

    public SyncStickerMessage(IMessage message) {
        super(message);
    }

    @Override
    void setType() {
        type = "MIS:StickerMsg";
    }
}
