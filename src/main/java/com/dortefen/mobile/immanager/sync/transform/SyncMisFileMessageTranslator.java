/*
 * Turns a file IMessage into a SyncMisFileMessage, copying local path, name, url, type and size
 * from the file body.
 */
package com.dortefen.mobile.immanager.sync.transform;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.immanager.sync.bean.SyncMisFileMessage;
import com.dortefen.mobile.libdownloader.DownloadUtil;

public class SyncMisFileMessageTranslator implements SyncTranslate {
    @Override
    public SyncMisFileMessage translate(IMessage message) {

        SyncMisFileMessage syncFileMessage = new SyncMisFileMessage(message);


        // The body is read without a null check, so the message must carry a file body.
        IMessageFileBody fileBody = (IMessageFileBody) message.getMessageBody();
        syncFileMessage.localPath = fileBody.getLocalPath();
        syncFileMessage.name = fileBody.getFileName();
        syncFileMessage.url = fileBody.getUrlPath();
        syncFileMessage.fileType = fileBody.getType();
        syncFileMessage.size = fileBody.getFileSize();
        // wosName is the file name that DownloadUtil derives from the same url.
        syncFileMessage.wosName = DownloadUtil.getFileName(fileBody.getUrlPath());


        return syncFileMessage;
    }
}
