/*
 * Audio message content that must upload its recording before the message is sent, and then
 * replaces the local path with the server URL. prepareSendMessage calls upload, which fills in a
 * missing MIME type and size and sends the file through the media service. During the transfer,
 * upload reports progress up to 0.85 and, on success, asks the message service to update the
 * message. notifyHunter is then called, progress is raised to 0.95, and the caller's callback
 * receives the final code. The message service's interrupt check is polled before the upload,
 * during it and after it, and an interrupted message stops the chain without calling back.
 */
package com.dortefen.wchat.lib.msg.content;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.lib.DataAnalysisUtils;
import com.dortefen.wchat.lib.IMediaService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MsgContentType;
import com.dortefen.wchat.lib.msg.UploadListener;
import com.dortefen.wchat.lib.msg.WithAttachment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioMsgContent extends MessageContent implements WithAttachment {
    public String mUrl;// 音频情况下，表示服务器存储路径
    public String mLocalUrl;// 本地路径
    /**
     * Must be above zero for checkDataValidity to accept the content.
     */
    public long mDuration;
    /**
     * Fraction from 0 to 1: the upload sets it up to 0.85, it becomes 0.95 after notifyHunter, and
     * copy resets it to 0.
     */
    public float sendProgress;
    /**
     * Not encoded, and dropped by copy, so a copied content reports progress to no one until a new
     * listener is set.
     */
    private UploadListener uploadListener;

    // uf 上的文件名
    public String wosFileName;

    // 文件大小
    private long fileSize;

    // 文件格式 (MIME 类型)
    private String format;

    public AudioMsgContent() {
        super(MsgContentType.TYPE_AUDIO);
    }

    public AudioMsgContent(String url, long duration, String extra) {
        super(MsgContentType.TYPE_AUDIO);
        mUrl = url;
        // A url starting with "/" is treated as a local file and is also kept in mLocalUrl, so
        // encode writes it under local_path; a null url throws here.
        if (mUrl.startsWith("/")) {
            mLocalUrl = mUrl;
        }
        mDuration = duration;
        this.extra = extra;
    }

    @Override
    public String getPlainText() {
        return "[语音]";
    }

    /**
     * Has three outcomes: a local path is uploaded and the callback runs from the upload's done;
     * an http-like URL succeeds at once with code 0; anything else fails with
     * ERROR_INVALID_LOCAL_PATH. If the upload is paused by an interrupt, the callback is never
     * called.
     */
    private void upload(final WChatClient.CallBack callBack) {
        if (mUrl.startsWith("/")) {
            // The file is probed only when format is unset, so a value found on an earlier attempt
            // by this object is reused.
            if (TextUtils.isEmpty(format)) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(mUrl);
                    format = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The retriever is released in finally so it is freed even when setDataSource
                    // throws; a failure during release is ignored.
                    try {
                        media.release();
                    } catch (Exception e) {
                    }
                }
                if (TextUtils.isEmpty(format)) {
                    format = "audio/*";
                }
            }

            // Zero means the size has not been measured yet; File.length gives 0 for a missing
            // file, so the size is measured again on the next attempt.
            if (fileSize == 0) {
                fileSize = new File(mUrl).length();
            }

            // Start time used for the duration field of the analytics event in done.
            final long startTime = System.currentTimeMillis();

            WChatClient.getMediaService().uploadFile(mUrl, message.mReceiver.id, message.mReceiver.source, format, new IMediaService.UploadFileListener() {
                // Set once the upload is paused, so later progress ticks return early and leave
                // sendProgress unchanged.
                boolean interrupted;

                @Override
                public void onProgress(int totalSize, int uploadedSize) {
                    if (interrupted) {
                        return;
                    }

                    // Checked on every progress tick; an interrupted message pauses the upload
                    // with this listener and ends progress reporting.
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        WChatClient.getMediaService().pauseUpload(mUrl, message.mReceiver.id, message.mReceiver.source, this);
                        interrupted = true;
                        return;
                    }

                    // 文件上传阶段最多占 0.85 的发送进度
                    sendProgress = 0.85f * uploadedSize / totalSize;
                    // The progress above is computed in float because 0.85f is multiplied first:
                    // for example, 400 of 1000 bytes gives 0.85 * 400 / 1000 = 0.34.
                    if (uploadListener != null) {
                        uploadListener.onUploading(message);
                    }
                }

                @Override
                public void onGetFileId(String wosFileName) {
                    // The file id is stored before the interrupt check, so it is kept even when
                    // the upload is paused here.
                    AudioMsgContent.this.wosFileName = wosFileName;
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        WChatClient.getMediaService().pauseUpload(mUrl, message.mReceiver.id, message.mReceiver.source, this);
                        interrupted = true;
                        return;
                    }
                }

                @Override
                public void done(int errCode, String errMsg, UploadResultInfo info) {
                    // On success the local path moves to mLocalUrl and mUrl becomes the server
                    // URL. The caller then receives the result of updateMessage rather than the
                    // result of the upload.
                    if (errCode == 0) {
                        // upload success
                        mLocalUrl = mUrl;
                        mUrl = info.url;
                        WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                            @Override
                            public void done(int errCode, String errMsg) {
                                callBack.done(errCode, errMsg);
                            }
                        });
                    } else {
                        callBack.done(errCode, errMsg);
                    }

                    // 数据分析
                    Map<String, String> params = new HashMap<>();
                    // The analytics event is sent for success and failure alike, after the
                    // callback chain has been started; duration is the elapsed milliseconds since
                    // the upload began.
                    params.put("code", String.valueOf(errCode));
                    params.put("file_type", getContentType());
                    params.put("format", format);
                    params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
                    params.put("size", String.valueOf(fileSize));
                    DataAnalysisUtils.trackEvent(WChatConstant.EVENT_WOS_UPLOAD, params);
                }
            });
        } else {
            // A case-insensitive match on the first four characters, so http and https URLs count
            // as already uploaded; an empty or relative path falls through to the invalid-path
            // error.
            if (mUrl.regionMatches(true, 0, "http", 0, 4)) {
                callBack.done(0, "");
            } else {
                WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        }
    }

    @Override
    public boolean checkDataValidity() {
        return !TextUtils.isEmpty(mUrl) && mDuration > 0;
    }

    @Override
    public MessageContent copy() {
        // Progress and listener are reset so that the copy starts a fresh send.
        AudioMsgContent content = (AudioMsgContent) super.copy();
        content.sendProgress = 0;
        content.uploadListener = null;
        return content;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // optString returns "" for a missing key, so mUrl and mLocalUrl are never null after
        // decode; format and fileSize are not stored and are probed again on upload.
        mUrl = jsonObject.optString("url");
        mDuration = jsonObject.optLong("duration");
        mLocalUrl = jsonObject.optString("local_path");
        extra = jsonObject.optString("extra");
        wosFileName = jsonObject.optString("wos_file_name");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("url", mUrl);
            jsonObject.put("duration", mDuration);
            jsonObject.put("local_path", mLocalUrl);
            jsonObject.put("extra", extra);
            jsonObject.put("wos_file_name", wosFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        try {
            jsonObject.put("url", mUrl);
            jsonObject.put("duration", mDuration);
            jsonObject.put("extra", extra);
            jsonObject.put("wos_file_name", wosFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareSendMessage(@NonNull final WChatClient.CallBack callBack) {

        // Returns without calling callBack when the message is interrupted, both here and after
        // upload, so the caller gets no result in that case.
        if (WChatClient.getMessageService().checkInterrupted(message)) {
            return;
        }

        upload(new WChatClient.CallBack() {
            @Override
            public void done(final int errCode, final String errMsg) {
                if (WChatClient.getMessageService().checkInterrupted(message)) {
                    return;
                }

                if (errCode == 0) {
                    // notifyHunter receives the file name, server URL, type, MIME format and size
                    // gathered by upload. Its result becomes the final result, and progress is set
                    // to 0.95 whatever code it returns.
                    WChatClient.getBusinessService().notifyHunter(wosFileName, mUrl, getContentType(), format, fileSize, message, new WChatClient.CallBack() {
                        @Override
                        public void done(int finalErrCode, String msg) {
                            sendProgress = 0.95f;
                            if (uploadListener != null) {
                                uploadListener.onUploading(message);
                            }
                            callBack.done(finalErrCode, msg);
                        }
                    });
                } else {
                    callBack.done(errCode, errMsg);
                }
            }
        });
    }

    @Override
    public void setSendProgress(float sendProgress) {
        this.sendProgress = sendProgress;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }
}
