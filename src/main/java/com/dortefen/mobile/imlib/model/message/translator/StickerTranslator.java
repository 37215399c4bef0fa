/*
 * Maps the six sticker fields (id, group id, url, intro, file name and extra) between body and
 * content, field for field in each direction, returning an empty object for null input so callers
 * never receive null.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageStickerContent;

class StickerTranslator implements Translate<IMessageStickerBody, MessageStickerContent> {
    @Override
    public MessageStickerContent bodyToContent(IMessageStickerBody body) {
        MessageStickerContent content = new MessageStickerContent();
        if(body == null){
            return content;
        }
        content.stickerId = body.getStickerId();
        content.stickerGroupId = body.getStickerGroupId();
        content.url = body.getUrl();
        content.intro = body.getIntro();
        content.fileName = body.getFileName();
        // extra is copied as is, with no parsing here.
        content.extra = body.getExtra();
        return content;
    }

    @Override
    public IMessageStickerBody contentToBody(MessageStickerContent content) {
        IMessageStickerBody body = new IMessageStickerBody();
        if(content == null){
            return body;
        }
        // Each setter mirrors a getter in bodyToContent, so adding a sticker field means updating
        // both methods.
        body.setStickerId(content.stickerId);
        body.setStickerGroupId(content.stickerGroupId);
        body.setUrl(content.url);
        body.setIntro(content.intro);
        body.setFileName(content.fileName);
        body.setExtra(content.extra);
        return body;
    }
}
