/*
 * Copies file-message fields both ways between IMessageFileBody and MessageFileContent, one field
 * at a time. A null input in either direction yields a new empty object, never null.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.WMessageUploadListener;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageFileContent;
import com.dortefen.mobile.imlib.util.FileUtils;

class FileTranslator implements Translate<IMessageFileBody, MessageFileContent> {

    @Override
    public MessageFileContent bodyToContent(IMessageFileBody body) {
        MessageFileContent content = new MessageFileContent();
        if (body == null) return content;

        // FileUtils strips the prefix from the local path on the way out, but contentToBody copies
        // localPath back unchanged, so a round trip can return a path without its prefix.
        content.localPath = FileUtils.getStringPathWithOutPrefix(body.getLocalPath());
        content.name = body.getFileName();
        content.url = body.getUrlPath();
        content.fileType = body.getType();
        content.size = body.getFileSize();
        content.sendProgress = body.getSendProgress();
        // Each outgoing content gets the uploader listener held by the WMessageUploadListener
        // singleton; contentToBody sets no listener on the body.
        content.setUploadListener(WMessageUploadListener.getInstance().getUploaderListener());
        return content;
    }

    @Override
    public IMessageFileBody contentToBody(MessageFileContent content) {
        IMessageFileBody body = new IMessageFileBody();
        if (content == null) return body;

        body.setLocalPath(content.localPath);
        body.setFileName(content.name);
        body.setUrlPath(content.url);
        body.setType(content.fileType);
        body.setFileSize(content.size);
        body.setSendProgress(content.sendProgress);
        return body;
    }
}
