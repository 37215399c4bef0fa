/*
 * Copies image-message fields both ways between IMessageImageBody and MessageImageContent,
 * including the nested ImageSize width, height and size. A null input gives a new empty object.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.WMessageUploadListener;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageImageContent;

class ImageTranslator implements Translate<IMessageImageBody, MessageImageContent> {

    @Override
    public MessageImageContent bodyToContent(IMessageImageBody body) {
        MessageImageContent content = new MessageImageContent();
        if (body == null) return content;

        content.imageName = body.getPicFileName();
        content.imagePath = body.getPicFilePath();
        content.imageThumbPath = body.getPicThumbPath();
        content.imageUrl = body.getRemoteUrl();
        content.isFull = body.isFull();
        content.sendProgress = body.getSendProgress();

        // The dimensions are copied only when the body has an ImageSize; otherwise the content
        // keeps its default values.
        IMessageImageBody.ImageSize imageSize = body.getImageSize();
        if (imageSize != null) {
            content.imageHeight = imageSize.getHeight();
            content.imageWidth = imageSize.getWidth();
            content.imageSize = imageSize.getSize();
        }
        // Attaches the uploader listener from the WMessageUploadListener singleton, as the other
        // file-carrying translators do.
        content.setUploadListener(WMessageUploadListener.getInstance().getUploaderListener());
        return content;
    }

    @Override
    public IMessageImageBody contentToBody(MessageImageContent content) {
        IMessageImageBody body = new IMessageImageBody();
        if (content == null) return body;

        body.setPicFileName(content.imageName);
        body.setPicFilePath(content.imagePath);
        body.setPicThumbPath(content.imageThumbPath);
        body.setRemoteUrl(content.imageUrl);
        body.setFull(content.isFull);
        body.setSendProgress(content.sendProgress);
        // The reverse direction always builds a new ImageSize, so a body made from content never
        // has a null size, even if the content's dimensions were never set.
        IMessageImageBody.ImageSize imageSize = new IMessageImageBody.ImageSize();
        imageSize.setHeight(content.imageHeight);
        imageSize.setWidth(content.imageWidth);
        imageSize.setSize(content.imageSize);
        body.setImageSize(imageSize);
        return body;
    }
}
