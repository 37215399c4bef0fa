/*
 * Turns an image IMessage into a SyncImageMessage. It copies file name, remote url and full flag,
 * and copies height, width and byte size only when size info is present.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.immanager.sync.bean.SyncImageMessage;

public class SyncImageMessageTranslator implements SyncTranslate {


    @Override
    public SyncImageMessage translate(IMessage message) {


        SyncImageMessage imageMessage = new SyncImageMessage(message);
        IMessageImageBody body = (IMessageImageBody) message.getMessageBody();
        // With no body, the result still carries the base fields and its type tag.
        if (body == null) return imageMessage;

        imageMessage.imageName = body.getPicFileName();
        imageMessage.imageUrl = body.getRemoteUrl();
        imageMessage.isFull = body.isFull();
        IMessageImageBody.ImageSize imageSize = body.getImageSize();
        // Without size info, height, width and size keep their default of zero.
        if (imageSize != null) {
            imageMessage.imageHeight = imageSize.getHeight();
            imageMessage.imageWidth = imageSize.getWidth();
            imageMessage.imageSize = imageSize.getSize();
        }


        return imageMessage;
    }
}
