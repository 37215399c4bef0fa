/*
 * Sync form of an image message, tagged MIS:ImageMsg. The image translator fills url, name, full
 * flag, height, width and size, and leaves the path and thumbnail fields unset.
 */
package com.dortefen.mobile.immanager.sync.bean;

import com.dortefen.mobile.imlib.model.message.IMessage;

public class SyncImageMessage extends SyncMessage {
    public String imageUrl;
    public boolean isFull;
    public String imageName; // 图片名称
    public String imagePath; // 磁盘地址
    public String imageThumbPath; // 缩略图地址
    public int imageHeight;
    public int imageWidth;
    public long imageSize;


    public SyncImageMessage(IMessage message) {
        super(message);
    }

    @Override
    void setType() {
        type = "MIS:ImageMsg";
    }
}
