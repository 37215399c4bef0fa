/*
 * Base for video message holders. Opening a message first asks the input listener to hide input,
 * then goes to either a file preview screen or a media browser. For the preview route, the video
 * body's name, paths, size and type are copied into an IMFile. The browser route gets every local
 * image and video message from the shared adapter plus the clicked message, so it can start on
 * that message.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.mobile.imkit.chat.callback.InputStatusListener;
import com.dortefen.mobile.imkit.chat.file.ChatFilePreviewActivity;
import com.dortefen.mobile.imkit.chat.mediabrowser.MediaBrowserTransparentActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.imlib.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   :视频holder 基类
 */
abstract class BaseVideoHolder extends ItemHolder<IMessageVideoBody> {
    
    protected boolean enabled;
    
    public BaseVideoHolder(View itemView) {
        super(itemView);
    }

    /**
     * 点击事件分发
     */
    protected boolean openMessage(IMessage msg) {
        // Copied to a local first, so the null check and the call use the same reference.
        InputStatusListener inputStatusListener = this.inputStatusListener;
        if (null != inputStatusListener) {
            inputStatusListener.onShouldHideInput();
        }
        // Cast assumes a video body; any other body type throws ClassCastException here.
        IMessageVideoBody  body = (IMessageVideoBody) msg.getMessageBody();

        String extendsName = FileUtils.getFileExtension(body.getFileName());
        // The preview screen reads the file through this IMFile, keyed by the message id.
        IMFile imFileBean = new IMFile();
        imFileBean.fileId = msg.getMessageId();
        imFileBean.fileName = body.getFileName();
        imFileBean.filePath = body.getLocalPath();
        imFileBean.fileUrl = body.getUrlPath();
        imFileBean.fileSize = body.getFileSize();
        imFileBean.fileType = body.getType();
        // Only a non-empty extension that isVideoFormatSupport rejects goes to file preview. An
        // empty extension, or a supported one, falls through to the media browser.
        if (!TextUtils.isEmpty(extendsName) && !FileUtils.isVideoFormatSupport(extendsName)) {   //文件
            Intent intent = new Intent(mContext, ChatFilePreviewActivity.class);
            intent.putExtra("extra_im_file", imFileBean);
            intent.putExtra("extra_im_message", msg);
            intent.putExtra("extra_im_direction", msg.getMessageDirection().toString());
            intent.putExtra("extra_message_time", msg.getSentTime());
            mContext.startActivity(intent);
            return true;
        }
        //视频和图片，跳转浏览器
        List<IMessage> list = chatListBaseAdapter.getLocalSpecificTypeMessages(new int[]{IMessageBodyType.MESSAGE_IMAGE_TYPE, IMessageBodyType.MESSAGE_VIDEO_TYPE});

        // With a null or empty list nothing is opened, but the click still counts as handled.
        if (list != null && list.size() > 0) {
            Intent intent = new Intent(mContext, MediaBrowserTransparentActivity.class);
            // Cast requires the adapter to return an ArrayList; any other List type would throw.
            final ArrayList<IMessage> messageArrayList = (ArrayList<IMessage>) list;
            intent.putParcelableArrayListExtra("extra_media_msg_list", messageArrayList);
            intent.putExtra("extra_media_onclick_msg", msg);
            mContext.startActivity(intent);
        }
        // Every path returns true, so the click is always consumed.
        return true;
    }
}
