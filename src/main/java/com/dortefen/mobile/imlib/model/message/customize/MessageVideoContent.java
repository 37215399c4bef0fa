/*
 * Describes a video chat message and prepares it for sending. Fields are read from and written to
 * JSON in two forms: a network form, and a local form that adds device paths. prepareSendMessage
 * runs an asynchronous chain: checkParam checks the path and reads the MIME type, compressVideo
 * checks the limits and may compress, and checkUploadThumbNail uploads the cover and then the
 * video before the caller's callback runs. The steps share url, localPath, size and sendProgress.
 * After compression url holds the compressed file and localPath the original; after upload url
 * holds the remote address. Most steps stop without calling back once checkInterrupted reports the
 * message as interrupted.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.WMessageUploadListener;
import com.dortefen.mobile.libupload.MisUploader;
import com.dortefen.mobile.libupload.image.ImageUploader;
import com.dortefen.mobile.libupload.image.UploadImageListener;
import com.dortefen.mobile.libupload.listener.OnUploadListener;
import com.dortefen.mobile.libupload.listener.OnUploadProgressListener;
import com.dortefen.mobile.libupload.request.UploadRequestCenter;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.lib.IMediaService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.UploadListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageVideoContent extends MessageContent {

    /**
     * 视频时长上限（毫秒），超过这个限制的直接报错处理
     */
    private static final int FIVE_MINUTES = 1000 * 60 * 5;
    /**
     * 视频本地路径
     */
    public String localPath;

    /**
     * 视频文件大小，单位为byte
     */
    public long size;

    /**
     * 视频文件类型
     */
    public String fileType;
    /**
     * 视频文件名
     */
    public String name;
    /**
     * 视频存储名
     */
    public String wosName;
    /**
     * 视频封面显示宽度，单位为像素。
     */
    public int imageWidth;
    /**
     * 视频封面显示高度，单位为像素
     */
    public int imageHeight;
    /**
     * 视频URL
     */
    public String url;
    /**
     * 视频封面URL
     */
    public String thumbNailUrl;
    /**
     * 视频封面本地路径
     */
    public String thumbNailLocalPath;
    /**
     * 视频时长
     */
    public int duration;
    /**
     * 发送的进度值
     */
    public float sendProgress;
    /**
     * 上传进度事件监听器
     */
    public UploadListener mUploadListener;

    private String thumbNailTaskId;
    /**
     * Holds the id that the uploader passes to pending(); it is only stored here and printed by
     * toString.
     */
    private String videoFileTaskId;
    /**
     * Filled from the file's MIME metadata in checkParam; encode writes it, but encodeForSending
     * and decode do not.
     */
    private String format;

    public MessageVideoContent() {
        // Passes a fixed identifier string to the superclass for this content kind.
        super("MIS:VideoMsg");
    }

    /**
     * 31457280 bytes; this is the largest file sent without compression and the largest compressed
     * result accepted on a retry.
     */
    public static final int THIRTY_MiB = 1024 * 1024 * 30;

    /**
     * Reports 0 on success and ERROR_INVALID_PARAM otherwise. The caller has already ensured
     * localPath is not null.
     */
    private void checkParam(final WChatClient.CallBack callBack) {
        // Only absolute file paths pass. An empty path, which decode leaves when the file was
        // deleted, fails here.
        if (localPath.startsWith("/")) {
            // A listener set through setUploadListener is kept; the shared instance is used only
            // when none was set.
            if (mUploadListener == null) {
                mUploadListener = WMessageUploadListener.getInstance().getUploaderListener();
            }
            // The file is opened only when size is positive and the cover URL or format is
            // missing; otherwise the check passes without touching the file.
            if (size > 0 && (TextUtils.isEmpty(thumbNailUrl) || TextUtils.isEmpty(format))) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Throws for a file that cannot be read as media, which turns into
                    // ERROR_INVALID_PARAM in the catch below.
                    retriever.setDataSource(localPath);
                    if (TextUtils.isEmpty(format)) {
                        format = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    }
                    callBack.done(0, null);
                } catch (Exception e) {
                    WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
                    callBack.done(error.getErrorCode(), error.getErrorMessage());
                    e.printStackTrace();
                } finally {
                    // Release runs on every path, and its own exception is swallowed so it cannot
                    // replace the result already reported.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
            } else {
                callBack.done(0, null);
            }
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
            callBack.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * 检测视频本地路径是否存在
     */
    private void checkLocalPathExsit() {
        // Clears localPath to "" rather than null, so prepareSendMessage still enters checkParam
        // and fails there instead of failing with the invalid-local-path error.
        if (!TextUtils.isEmpty(localPath)) {
            File thumbNailFile = new File(localPath);
            if (!thumbNailFile.exists()) {
                //文件不存在，说明该文件被删除了，要置空该路径
                this.localPath = "";
            }
        }
    }

    /**
     * optString returns "" for missing keys, so the string fields become empty rather than null
     * after decoding.
     */
    @Override
    public void decode(JSONObject json) {
        name = json.optString("name");
        wosName = json.optString("wosName");
        size = json.optLong("size");
        fileType = json.optString("type");
        url = json.optString("url");
        extra = json.optString("extra");
        thumbNailUrl = json.optString("imageUrl");
        duration = json.optInt("duration");
        imageWidth = json.optInt("imageWidth");
        imageHeight = json.optInt("imageHeight");
        localPath = json.optString("localPath");
        // Runs right after localPath is read, so a record whose video was deleted comes back with
        // an empty path.
        checkLocalPathExsit();
        thumbNailLocalPath = json.optString("thumbNailLocalPath");
    }

    /**
     * Local form: the network fields, plus the device paths and format, which the network form
     * leaves out.
     */
    @Override
    public void encode(JSONObject json) {
        encodeForSending(json);
        try {
            json.put("localPath", localPath);
            json.put("thumbNailLocalPath", thumbNailLocalPath);
            json.put("format", format);
        } catch (JSONException ex) {
            // A put failure is ignored, so the fields written before it stay in the object.
            if (ex.getMessage() != null) {
            }
        }
    }

    /**
     * Network form: "type" comes from getContentType() and not from the fileType field that decode
     * fills.
     */
    @Override
    public void encodeForSending(JSONObject json) {
        try {
            json.put("name", name);
            json.put("wosName", wosName);
            json.put("size", size);
            json.put("type", getContentType());
            json.put("url", url);
            json.put("extra", extra);
            json.put("imageUrl", thumbNailUrl);
            json.put("duration", duration);
            json.put("imageWidth", imageWidth);
            json.put("imageHeight", imageHeight);
        } catch (JSONException ex) {
            if (ex.getMessage() != null) {
            }
        }
    }

    @Override
    public String getPlainText() {
        return "[视频]";
    }

    @Override
    public void prepareSendMessage(final WChatClient.CallBack callback) {
        // An interrupted message returns without calling the callback at all.
        if (WChatClient.getMessageService().checkInterrupted(message)) {
            return;
        }
        if (url != null && url.regionMatches(true, 0, "http", 0, 4)) {
            callback.done(0, null);
        } else if (localPath != null) {
            // The steps run in a fixed order: path check, then compression, then cover and video
            // upload. Each stage rechecks interruption before it goes on.
            checkParam(new WChatClient.CallBack() {
                @Override
                public void done(int errorCode, String errorMessage) {
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        return;
                    }
                    if (errorCode == 0) {
                        // compressVideo reads the video location from url, not from localPath.
                        compressVideo(new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                if (WChatClient.getMessageService().checkInterrupted(message)) {
                                    return;
                                }
                                if (errorCode == 0) {
                                    checkUploadThumbNail(callback);
                                } else {
                                    callback.done(errorCode, errorMessage);
                                }
                            }
                        });
                    } else {
                        callback.done(errorCode, errorMessage);
                    }
                }
            });
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
            callback.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * Same entry checks as prepareSendMessage, but it skips checkParam and compression and uploads
     * cover then video with no interruption checks between them.
     */
    public void prepareSendMessage11(final WChatClient.CallBack callback) {
        if (WChatClient.getMessageService().checkInterrupted(message)) {
            return;
        }
        if (url != null && url.regionMatches(true, 0, "http", 0, 4)) {
            callback.done(0, null);
        } else if (localPath != null) {
            uploadThumbNail(new WChatClient.CallBack() {
                @Override
                public void done(int errorCode, String errorMessage) {
                    if (errorCode == 0) {
                        uploadVideoFile(new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                callback.done(errorCode, errorMessage);
                            }
                        });
                    } else {
                        callback.done(errorCode, errorMessage);
                    }
                }
            });
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
            callback.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * With a localPath the cover is uploaded before the video; without one only the video is
     * uploaded.
     */
    private void checkUploadThumbNail(final WChatClient.CallBack callback) {
        if (localPath != null) {
            uploadThumbNail(new WChatClient.CallBack() {

                @Override
                public void done(int errorCode, String errorMessage) {
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        return;
                    }
                    if (errorCode == 0) {
                        uploadVideoFile(new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                if (WChatClient.getMessageService().checkInterrupted(message)) {
                                    return;
                                }
                                callback.done(errorCode, errorMessage);
                            }
                        });
                    } else {
                        callback.done(errorCode, errorMessage);
                    }
                }
            });
        } else {
            uploadVideoFile(new WChatClient.CallBack() {
                @Override
                public void done(int errorCode, String errorMessage) {
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        return;
                    }
                    callback.done(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * 	时长不超过5分钟，并且视频大小大于30M小于600M的我们要进行压缩
     */

    private static final int SIX_HUNDRED_MiB = 1024 * 1024 * 600;

    /**
     * 要不要压缩，通过视频消息的duration变量来衡量，
     * 如果超过5分钟，那么报错提示
     * 否则视大小决定是否压缩
     */
    private void compressVideo(final WChatClient.CallBack callBack) {
        // Works from url. A path that starts with "/" is a local file; anything else, such as ""
        // after decode, skips compression and succeeds.
        if (duration < FIVE_MINUTES) {// 如果小于5分钟,才继续处理
            if (url.startsWith("/")) {
                File thumbFile = new File(url);
                // When localPath differs from url, url is the output of an earlier compression,
                // because compress leaves localPath holding the original.
                if (!TextUtils.isEmpty(localPath) && !TextUtils.equals(localPath, url)) {// url为压缩后的新视频,localPath为原视频
                    if (thumbFile.exists()) { // 压缩后的新视频存在
                        final long length = thumbFile.length();
                        // A compressed file from an earlier attempt is reused if it holds 1 byte
                        // to 30 MiB. size is not changed here, since compress already set it.
                        if (length <= THIRTY_MiB && length > 0) {
                            callBack.done(0, null);
                        } else {
                            WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
                            callBack.done(error.getErrorCode(), error.getErrorMessage());
                        }
                    } else {// 压缩后的新视频不存在,拿原视频去压缩
                        if (new File(localPath).exists()) {
                            // url is reset to the original because compress reads its input from
                            // url.
                            url = localPath;
                            compress(callBack);
                        } else {
                            WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_NOT_EXIST;
                            callBack.done(error.getErrorCode(), error.getErrorMessage());
                        }
                    }
                } else { // localPath为空或与url相同,url为原视频
                    if (thumbFile.exists()) {
                        long length = thumbFile.length();
                        // Example: a 20 MiB file sets size and is sent as it is; a 100 MiB file is
                        // compressed; a 0-byte file or a 700 MiB file fails with
                        // ERROR_VIDEO_SIZE_INVALID.
                        if (length > 0 && length <= THIRTY_MiB) {
                            size = length;
                            callBack.done(0, null);
                        } else if (length > THIRTY_MiB && length < SIX_HUNDRED_MiB) {//这里压缩
                            compress(callBack);
                        } else {
                            WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
                            callBack.done(error.getErrorCode(), error.getErrorMessage());
                        }
                    } else { // 原视频文件不存在
                        WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_NOT_EXIST;
                        callBack.done(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            } else {
                callBack.done(0, null);
            }
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_OVERTIME;
            callBack.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    private void compress(final WChatClient.CallBack callBack) {
        // The start time gives the elapsed time passed to uploadCompressResult.
        final long startTime = System.currentTimeMillis();
        final IMediaService.VideoCompressProxy videoCompressProxy = WChatClient.getMediaService().getVideoCompressProxy();
        // With no compression proxy the step fails with ERROR_VIDEO_SIZE_INVALID.
        if (videoCompressProxy != null) {
            // Sets sendProgress to -1 instead of a percentage while compression runs.
            startCompressLoading(-1);
            videoCompressProxy.startCompress(url, new IMediaService.VideoCompressListener() {
                // Set once cancellation is requested, so later callbacks do not report to the
                // caller. Being volatile, a write from onProcess is seen by callbacks running on
                // another thread.
                volatile boolean isPause;

                @Override
                public void onSuccess(String newVideoPath) {
                    final File file = new File(newVideoPath);
                    final long endTime = System.currentTimeMillis();
                    // Output that finishes after an interruption is deleted, and no callback runs.
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        uploadCompressResult(-1, endTime - startTime, file.length());
                        file.delete();
                        return;
                    }
                    if (file.exists()) {
                        uploadCompressResult(0, endTime - startTime, file.length());
                        // This swap makes localPath the original and url the compressed file,
                        // which is the state compressVideo recognises when it is run again.
                        localPath = url;
                        url = newVideoPath;
                        size = file.length();
                        // The message is saved before continuing, so a retry can find the
                        // compressed path.
                        WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                callBack.done(errorCode, errorMessage);
                            }
                        });
                    } else {
                        // A missing output after cancellation is expected and is ignored without a
                        // report.
                        if (!isPause) {
                            uploadCompressResult(-1, endTime - startTime, file.length());
                            WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
                            callBack.done(error.getErrorCode(), error.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onError(int code) {
                    if (!isPause) {
                        WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_TRANSFORM_FAILED;
                        callBack.done(error.getErrorCode(), error.getErrorMessage());
                    }
                }

                @Override
                public void onProcess(int process) {
                    if (!isPause) {
                        // Cancels on the first progress event after an interruption; isPause then
                        // silences the callbacks that follow.
                        if (WChatClient.getMessageService().checkInterrupted(message)) {
                            isPause = true;
                            videoCompressProxy.cancelCompress(url,this);
                        } else {
                            startCompressLoading(-1);
                        }
                    }
                }
            });
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
            callBack.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    private void uploadCompressResult(int errorCode, long compressTime, long newLength) {
    }

    /**
     * Stores the value in sendProgress and notifies the listener with the message, not with the
     * number.
     */
    private void startCompressLoading(int progress) {
        sendProgress = progress;
        if (mUploadListener != null) {
            mUploadListener.onUploading(message);
        }
    }

    /**
     * 触发后端进行视频转码
     */
    private void triggerVideoTransform() {
        // Does nothing unless both url and localPath are non-empty; url is the file reference
        // handed to the transform request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        UploadRequestCenter.getInstance().triggerTransformVideo("videoFileConvert", "videoFileConvert", url, "2", null);
    }

    /**
     * There are three cases: upload the local cover when it has no URL, succeed at once when a URL
     * exists, or fail with ERROR_INVALID_PARAM when neither exists.
     */
    private void uploadThumbNail(final WChatClient.CallBack callback) {
        if (TextUtils.isEmpty(thumbNailUrl) && !TextUtils.isEmpty(thumbNailLocalPath)) {
            ImageUploader.getInstance().start(thumbNailLocalPath, true, new UploadImageListener() {
                private boolean isPaused = false;
                @Override
                public void onSuccess(String url) {
                    // The URL is stored and the message saved before the callback, so a retry
                    // takes the already-has-URL branch and skips the upload.
                    thumbNailUrl = url;
                    message.setMsgSendStatus(Define.SendStatus.MSG_SENDING.getValue());
                    WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                        @Override
                        public void done(int errorCode, String errorMessage) {
                            callback.done(errorCode, errorMessage);
                        }
                    });
                }

                @Override
                public void onFail() {
                    Log4Utils.e("upload", "upload to server fail");
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        return;
                    }
                    // Sets sendProgress to -2 and marks the message failed before reporting
                    // ERROR_UPLOAD.
                    startCompressLoading(-2);
                    message.setMsgSendStatus(Define.SendStatus.MSG_SEND_FAILED.getValue());
                    WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                        @Override
                        public void done(int errorCode, String errorMessage) {
                            WChatConstant.Error error = WChatConstant.Error.ERROR_UPLOAD;
                            callback.done(error.getErrorCode(), error.getErrorMessage());
                        }
                    });
                }

                @Override
                public void onProgress(String path, float progress) {
                    // isPaused makes sure cancel is requested only once after an interruption.
                    if (!isPaused) {
                        if (WChatClient.getMessageService().checkInterrupted(message)) {
                            MisUploader.getInstance().cancel(thumbNailLocalPath);
                            isPaused = true;
                        } else {
                            if (mUploadListener != null) {
                                mUploadListener.onUploading(message);
                            }
                        }
                    }
                }
            });
        }else if(!TextUtils.isEmpty(thumbNailUrl)){
            callback.done(0,"");
        } else {
            // 既没有封面URL也没有封面本地路径
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_PARAM;
            callback.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    private void uploadVideoFile(final WChatClient.CallBack callback) {
        // Prefers url when it is a local path, whether the compressed or the original file set by
        // compressVideo; otherwise it uses localPath.
        final String videoPath = url != null && url.startsWith("/") ? url : localPath;
        MisUploader.getInstance().uploadVideoFile(videoPath, new OnUploadListener() {
            boolean isPaused;
            @Override
            public void pending(String s) {
                videoFileTaskId = s;
                // Checks for interruption as soon as the task is queued, so a cancelled message is
                // stopped before any progress event.
                if (!isPaused && WChatClient.getMessageService().checkInterrupted(message)) {
                    MisUploader.getInstance().cancel(videoPath);
                    isPaused = true;
                }
            }

            @Override
            public void onUploadSuccess(String methodName, final String url) {
                if (WChatClient.getMessageService().checkInterrupted(message)) {
                    return;
                }
                // url becomes the remote address here, so a later prepareSendMessage call passes
                // the http check and sends without uploading again.
                sendProgress = 100;
                MessageVideoContent.this.url = url;
                message.setMsgSendStatus(Define.SendStatus.MSG_SENT.getValue());
                WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                    @Override
                    public void done(int errorCode, String errorMessage) {
                        callback.done(errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onUploadFailed(String s, String s1) {
                Log4Utils.e("upload", "upload to server fail");
                if (WChatClient.getMessageService().checkInterrupted(message)) {
                    return;
                }
                // On failure progress goes back to 0 and the message is saved as failed before
                // ERROR_UPLOAD is reported.
                sendProgress = 0;
                message.setMsgSendStatus(Define.SendStatus.MSG_SEND_FAILED.getValue());
                WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                    @Override
                    public void done(int errorCode, String errorMessage) {
                        WChatConstant.Error error = WChatConstant.Error.ERROR_UPLOAD;
                        callback.done(error.getErrorCode(), error.getErrorMessage());
                    }
                });
            }
        }, new OnUploadProgressListener() {
            boolean isPaused;

            @Override
            public void onUploadProgress(String s, long current, long total) {
                if (!isPaused) {
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        MisUploader.getInstance().cancel(videoPath);
                        isPaused = true;
                    } else {
                        // Example: current 15 of total 60 gives 0.25 × 100 = 25.
                        sendProgress = (int)((current / (float) total) * 100);
                        if (mUploadListener != null) {
                            mUploadListener.onUploading(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置进度变化监听器
     */
    public void setUploadListener(UploadListener listener) {
        // Replaces any listener, and checkParam then keeps it instead of the shared default.
        this.mUploadListener = listener;
    }

    @Override
    public String toString() {
        return "MessageVideoContent{" +
                "name='" + name + '\'' +
                ", wosName='" + wosName + '\'' +
                ", size=" + size +
                ", fileType='" + fileType + '\'' +
                ", localPath='" + localPath + '\'' +
                ", url='" + url + '\'' +
                ", sendProgress=" + sendProgress +
                ", thumbNailUrl='" + thumbNailUrl + '\'' +
                ", thumbNailLocalPath='" + thumbNailLocalPath + '\'' +
                ", duration=" + duration +
                ", imageHeight=" + imageHeight +
                ", imageWidth=" + imageWidth +
                ", mUploadListener=" + mUploadListener +
                ", thumbNailTaskId='" + thumbNailTaskId + '\'' +
                ", videoFileTaskId='" + videoFileTaskId + '\'' +
                ", format='" + format + '\'' +
                '}';
    }
}
