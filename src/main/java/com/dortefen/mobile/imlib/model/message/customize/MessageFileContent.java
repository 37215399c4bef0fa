/*
 * Describes a file attachment message and uploads the file before sending. encode adds the
 * device-local path on top of the encodeForSending payload, so the path is stored but not sent.
 * prepareSendMessage treats a url starting with "http" in any case as already uploaded. Otherwise
 * it uploads localPath through MisUploader, and each result handler records the url or status on
 * the shared message and persists it before answering the caller.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.libupload.MisUploader;
import com.dortefen.mobile.libupload.listener.OnUploadListener;
import com.dortefen.mobile.libupload.listener.OnUploadProgressListener;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.UploadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Messaging file content.
 *
 */
public class MessageFileContent extends MessageContent {

    /**
     * Optional observer told on each progress tick; it is set through setUploadListener and may
     * stay null.
     */
    private UploadListener mUploadListener;

    private String taskId;
    /**
     * 文件名称
     */
    public String name;
    /**
     * 附件名称，下载时显示名称
     */
    public String wosName;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 文件格式
     */
    public String fileType;

    /**
     * 资源完整地址
     */
    public String url;

    /**
     * 文件本地地址，已下载文件存储地址
     */
    public String localPath;
    /**
     * 文件发送百分比
     */
    public float sendProgress;

    public MessageFileContent() {
        super("MIS:FileMsg");
    }


    @Override
    public void decode(JSONObject contentJson) {
        name = contentJson.optString("name");
        wosName = contentJson.optString("wosName");
        size = contentJson.optLong("size");
        fileType = contentJson.optString("fileType");
        localPath = contentJson.optString("localPath");
        url = contentJson.optString("url");
        extra = contentJson.optString("extra");
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            // localPath goes in first and encodeForSending adds the shared fields, so the stored
            // body is the sent body plus localPath.
            contentJson.put("localPath", localPath);
        } catch (JSONException e) {
            e.getMessage();
        }
        encodeForSending(contentJson);
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        try {
            contentJson.put("name", name);
            contentJson.put("wosName", wosName);
            contentJson.put("size", size);
            contentJson.put("fileType", fileType);
            contentJson.put("url", url);
            contentJson.put("extra", extra);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public String getPlainText() {
        return "[文件]" + name;
    }

    @Override
    public void prepareSendMessage(final WChatClient.CallBack callBack) {
        // When the message service reports this message as interrupted, the method returns without
        // ever calling callBack.
        if (WChatClient.getMessageService().checkInterrupted(message)) {
            return;
        }

        if ((url != null && url.regionMatches(true, 0, "http", 0, 4))) {
            callBack.done(0, null);
            return;
        }

        // Only a non-null localPath is uploaded; otherwise the caller receives
        // ERROR_INVALID_LOCAL_PATH.
        if (localPath != null) {
            upload(new WChatClient.CallBack() {

                @Override
                public void done(int code, String msg) {
                    callBack.done(code, msg);
                }
            });
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
            callBack.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * 上传文件到服务器
     */
    private void upload(final WChatClient.CallBack callBack) {
        MisUploader.getInstance().upload(localPath, new OnUploadListener() {
            @Override
            public void pending(String uploadTaskId) {
                taskId = uploadTaskId;
            }

            @Override
            public void onUploadFailed(String path, String errorMsg) {
                Log4Utils.e("upload", "upload to server fail");
                sendProgress = 0.0f;
                // The failure is written to the message and persisted first. The caller gets
                // ERROR_UPLOAD only after updateMessage completes, whatever code that update
                // returned.
                message.setMsgSendStatus(Define.SendStatus.MSG_SEND_FAILED.getValue());
                WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                    @Override
                    public void done(int code, String msg) {
                        WChatConstant.Error error = WChatConstant.Error.ERROR_UPLOAD;
                        callBack.done(error.getErrorCode(), error.getErrorMessage());
                    }
                });
            }

            @Override
            public void onUploadSuccess(String path, String url) {
                // The uploaded url replaces the field, so a later encodeForSending carries it and
                // a repeat of prepareSendMessage skips the upload.
                MessageFileContent.this.url = url;
                sendProgress = 100.0f;
                message.setMsgSendStatus(Define.SendStatus.MSG_SENT.getValue());
                WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                    @Override
                    public void done(int code, String msg) {
                        // Unlike the failure path, the caller here receives updateMessage's own
                        // result code.
                        callBack.done(code, msg);
                    }
                });
            }
        }, new OnUploadProgressListener() {

            // Per-upload flag: once it is set, later progress ticks are ignored, so cancel is
            // requested only once.
            private boolean isPaused;

            @Override
            public void onUploadProgress(String path, long progress, long contentLength) {
                if (isPaused) {
                    return;
                }
                if (WChatClient.getMessageService().checkInterrupted(message)) {
                    MisUploader.getInstance().cancel(localPath);
                    isPaused = true;
                } else {
                    // Progress becomes a whole-number percentage: 512 of 2048 bytes gives 0.25 ×
                    // 100 = 25, and 999 of 1000 gives 99.9, truncated to 99.
                    sendProgress = (int) ((float) progress / contentLength * 100f);
                    if (mUploadListener != null) {
                        mUploadListener.onUploading(message);
                    }
                }
            }
        });
    }

    public void setUploadListener(UploadListener mUploadListener) {
        this.mUploadListener = mUploadListener;
    }
}
