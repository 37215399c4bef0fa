/*
 * Describes a file message: its JSON form and the send pipeline that uploads a local file first.
 * prepareSendMessage chains checkParam, then uploadLocalFile, then the business service's
 * notifyHunter, passing each non-zero error code to the caller's callback. Before every step it
 * checks whether the message was interrupted, and if so it stops without calling back. A url
 * starting with "/" counts as a local path; after a successful upload that path moves to localUrl
 * and url becomes the remote address. sendProgress runs from 0 to 0.8 during upload and becomes
 * 0.95 after notification.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.TextUtils;

import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.lib.DataAnalysisUtils;
import com.dortefen.wchat.lib.IMediaService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.UploadListener;
import com.dortefen.wchat.lib.msg.WithAttachment;
import com.dortefen.wchat.lib.utils.FileUtil;
import com.dortefen.wchat.lib.utils.GLog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMsgContent extends MessageContent implements WithAttachment {
    private static final String TAG = FileMsgContent.class.getSimpleName();

    public String url;
    public String localUrl;
    public String wosFileName;
    public String originalFileName;
    public String format; // 文件格式，如 txt 或者 doc
    public long size;// 文件大小，单位为byte

    /**
     * Fraction of the send done, with 0.8 reached at the end of upload and 0.95 after
     * notifyHunter; copy resets it to 0.
     */
    public float sendProgress;

    /**
     * Notified with the message each time sendProgress changes during upload and after
     * notification.
     */
    UploadListener uploadListener;

    public FileMsgContent(){
        super("file");
    }

    public FileMsgContent(String url, String originalFileName, String format) {
        super("file");
        this.url = url;
        this.originalFileName = originalFileName;
        this.format = format;
    }

    @Override
    public boolean checkDataValidity() {
        // Only the url decides validity; an empty or null url makes the content invalid.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public MessageContent copy(){
        // The copy starts with zero progress and no listener, so it does not report into the
        // original's progress display.
        FileMsgContent fileMsgCopy = (FileMsgContent)super.copy();
        fileMsgCopy.sendProgress = 0;
        fileMsgCopy.uploadListener = null;
        return fileMsgCopy;
    }

    @Override
    public void decode(JSONObject object) {
        url = object.optString("url");
        // localUrl is kept only in the local encoding; encodeForSending leaves it out.
        localUrl =  object.optString("localUrl");
        wosFileName = object.optString("wos_file_name");
        originalFileName = object.optString("original_file_name");
        size = object.optLong("size");
        format = object.optString("format");
        extra = object.optString("extra");
    }

    @Override
    public void encode(JSONObject object) {
        try {
            // The local encoding is the sending encoding plus localUrl; a failed put here does not
            // stop the sending fields from being written.
            object.put("localUrl", localUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        encodeForSending(object);
    }

    @Override
    public void encodeForSending(JSONObject object) {
        try {
            object.put("url", url);
            object.put("wos_file_name", wosFileName);
            object.put("original_file_name", originalFileName);
            object.put("size", size);
            object.put("format", format);
            object.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPlainText() {
        return "[文件]" + originalFileName;
    }

    @Override
    public void prepareSendMessage(final WChatClient.CallBack callback) {
        checkParam(new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String desc) {
                // If the message was interrupted, the callback is never called and the chain
                // simply ends.
                if (!WChatClient.getMessageService().checkInterrupted(message)) {
                    if (errorCode == 0) {
                        uploadLocalFile(new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String desc) {
                                if (!WChatClient.getMessageService().checkInterrupted(message)) {
                                    if (errorCode == 0) {
                                        // notifyHunter reports the uploaded file id, url, type,
                                        // format and size; its result code goes straight to the
                                        // caller.
                                        WChatClient.getBusinessService().notifyHunter(wosFileName, url, getContentType(), format, size, message, new WChatClient.CallBack() {
                                            @Override
                                            public void done(int errorCode, String desc) {
                                                // Progress becomes 0.95 whatever error code
                                                // notifyHunter returned.
                                                sendProgress = 0.95F;
                                                if (uploadListener != null) {
                                                    uploadListener.onUploading(message);
                                                }
                                                callback.done(errorCode, desc);
                                            }
                                        });
                                    } else {
                                        callback.done(errorCode, desc);
                                    }
                                }
                            }
                        });
                    } else {
                        callback.done(errorCode, desc);
                    }
                }
            }
        });
    }

    private void checkParam(final WChatClient.CallBack callback) {
        // A local path with unknown size is measured on disk; File.length() gives 0 for a missing
        // file, which leads to the invalid-local-path error below.
        if (url.startsWith("/") && size == 0) {
            size = new File(url).length();
        }

        // The size is accepted when it is greater than 0 and at most the media service's limit. A
        // non-positive size is reported as a bad local path or a bad parameter depending on the
        // url, and anything larger is reported as too big.
        if (size > 0 && size <= WChatClient.getMediaService().getMaxSharedFileSize()) {
            callback.done(0, null);
        } else if (size <= 0) {
            if (url.startsWith("/")) {
                WChatConstant.Error e = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
                callback.done(e.getErrorCode(), e.getErrorMessage());
            } else {
                WChatConstant.Error e = WChatConstant.Error.ERROR_INVALID_PARAM;
                callback.done(e.getErrorCode(), e.getErrorMessage());
            }
        } else {
            WChatConstant.Error e = WChatConstant.Error.ERROR_INVALID_FILE;
            // This error message is a format string filled with the readable size limit.
            callback.done(e.getErrorCode(), String.format(e.getErrorMessage(), FileUtil.formatFileSize(WChatClient.getMediaService().getMaxSharedFileSize())));
        }
    }

    private void uploadLocalFile(final WChatClient.CallBack callback) {
        // Only local paths are uploaded; a remote url passes straight through with code 0.
        if (url.startsWith("/")) {
            final long startTs = System.currentTimeMillis();
            WChatClient.getMediaService().uploadFile(url, message.mReceiver.id, message.mReceiver.source, format, new IMediaService.UploadFileListener() {
                // Once the upload is paused, later progress is ignored and the success callback
                // after updateMessage is suppressed.
                boolean paused = false;

                @Override
                public void onGetFileId(String fileId) {
                    // The server file id is stored as soon as it is assigned, before the upload
                    // finishes, and the upload is paused right away if the message was
                    // interrupted.
                    wosFileName = fileId;
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        WChatClient.getMediaService().pauseUpload(url, message.mReceiver.id, message.mReceiver.source, this);
                        paused = true;
                    }
                }

                @Override
                public void onProgress(int uploadedBytes, int totalBytes) {
                    if (!paused) {
                        if (WChatClient.getMessageService().checkInterrupted(message)) {
                            WChatClient.getMediaService().pauseUpload(url, message.mReceiver.id, message.mReceiver.source, this);
                            paused = true;
                        } else {
                            // Byte progress is scaled into 0 to 0.8; for example 512 of 1024 bytes
                            // gives 0.4.
                            sendProgress = 0.8F * uploadedBytes / totalBytes;
                            if (uploadListener != null) {
                                uploadListener.onUploading(message);
                            }
                        }
                    }
                }

                @Override
                public void done(int errorCode, String desc, UploadResultInfo uploadResultInfo) {
                    GLog.i(TAG, "uploadFile:errorCode," + errorCode + "\nerrorMessage," + desc + "\nuploadResultInfo," + uploadResultInfo.toString());
                    if (!WChatClient.getMessageService().checkInterrupted(message)) {
                        if (errorCode == 0) {
                            // The local path is saved into localUrl before url is overwritten, and
                            // an existing localUrl is kept.
                            if (TextUtils.isEmpty(localUrl)) {
                                localUrl = url;
                            }
                            url = uploadResultInfo.url;
                            // The message is persisted with the remote url before the pipeline
                            // continues to notification.
                            WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                                @Override
                                public void done(int errorCode, String desc) {
                                    if (!paused) {
                                        callback.done(errorCode, desc);
                                    }
                                }
                            });
                        } else {
                            callback.done(errorCode, desc);
                        }

                        // The upload is tracked for both success and failure with its code, type,
                        // format, elapsed milliseconds and size, but not when interrupted.
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("code", String.valueOf(errorCode));
                        eventMap.put("file_type", getContentType());
                        eventMap.put("format", format);
                        eventMap.put("duration", String.valueOf(System.currentTimeMillis() - startTs));
                        eventMap.put("size", String.valueOf(size));
                        DataAnalysisUtils.trackEvent(WChatConstant.EVENT_WOS_UPLOAD, eventMap);
                    }
                }
            });
        } else {
            callback.done(0, null);
        }
    }

    @Override
    public void setUploadListener(UploadListener lsn) {
        uploadListener = lsn;
    }

    @Override
    public void setSendProgress(float progress) {
        // Lets outside code set progress directly, for example when restarting or finishing a
        // send.
        sendProgress = progress;
    }

}
