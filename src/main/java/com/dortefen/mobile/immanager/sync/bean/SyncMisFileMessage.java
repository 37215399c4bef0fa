/*
 * Sync form of a file message, tagged MIS:FileMsg. The file translator fills local path, name,
 * url, type and size, plus a wosName taken from the url.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncMisFileMessage extends SyncMessage {
    public String localPath;
    public String name;
    public String url;
    public String fileType;
    public String wosName;
    public long size;

    public SyncMisFileMessage(IMessage message) {
        super(message);
    }

    @Override
    void setType() {
        type = "MIS:FileMsg";
    }
}
