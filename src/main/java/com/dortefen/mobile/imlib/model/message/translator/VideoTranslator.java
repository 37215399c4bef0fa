/*
 * Converts video messages between the app-side body and the customized content, copying file,
 * upload progress, thumbnail, dimension and duration fields one to one. Only the body-to-content
 * direction changes data on the way: it passes the local path through
 * FileUtils.getStringPathWithOutPrefix and attaches the shared upload listener, so content built
 * here can report upload progress. Null input returns an empty object in both directions.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.WMessageUploadListener;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageVideoContent;
import com.dortefen.mobile.imlib.util.FileUtils;

class VideoTranslator  implements Translate<IMessageVideoBody, MessageVideoContent> {

    @Override
    public MessageVideoContent bodyToContent(IMessageVideoBody body) {
        MessageVideoContent content = new MessageVideoContent();
        if (body == null) {
            return content;
        }
        content.localPath = FileUtils.getStringPathWithOutPrefix(body.getLocalPath());
        content.name = body.getFileName();
        content.url = body.getUrlPath();
        content.fileType = body.getType();
        content.size = body.getFileSize();
        content.sendProgress = body.getSendProgress();
        content.thumbNailLocalPath = body.getThumbNailLocalPath();
        content.thumbNailUrl = body.getThumbNailUrl();
        content.imageWidth = body.getImageWidth();
        content.imageHeight = body.getImageHeight();
        content.duration = body.getDuration();
        // The listener comes from the WMessageUploadListener singleton, so every content built
        // here shares the same listener.
        content.setUploadListener(WMessageUploadListener.getInstance().getUploaderListener());
        return content;
    }


    @Override
    public IMessageVideoBody contentToBody(MessageVideoContent content) {
        IMessageVideoBody body = new IMessageVideoBody();
        if (content == null) {
            return body;
        }
        // localPath is copied back as is; the path conversion applied in bodyToContent is not
        // reversed here.
        body.setLocalPath(content.localPath);
        body.setFileName(content.name);
        body.setUrlPath(content.url);
        body.setType(content.fileType);
        body.setFileSize(content.size);
        body.setSendProgress(content.sendProgress);
        body.setThumbNailLocalPath(content.thumbNailLocalPath);
        body.setThumbNailUrl(content.thumbNailUrl);
        body.setImageWidth(content.imageWidth);
        body.setImageHeight(content.imageHeight);
        body.setDuration(content.duration);
        return body;
    }
}
