/*
 * Holds a video message's data and drives its send pipeline. prepareSendMessage runs checkParam,
 * compressVideo, uploadThumbnail, uploadVideo and notifyHunter in strict order. Each step starts
 * only from the previous step's callback with error code 0, and the chain stops silently once the
 * message service reports the message interrupted. Along the way the shared fields are rewritten:
 * url moves from a local path to a compressed file and then to the uploaded address, localUrl
 * keeps the source path, and thumbnailUrl moves from a local JPEG to its uploaded path.
 * updateMessage persists these changes before the next step runs.
 */
package com.dortefen.wchat.lib.msg.content;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.lib.DataAnalysisUtils;
import com.dortefen.wchat.lib.IMediaService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.UploadListener;
import com.dortefen.wchat.lib.msg.WithAttachment;
import com.dortefen.wchat.lib.utils.BitmapUtil;
import com.dortefen.wchat.lib.utils.CloseUtil;
import com.dortefen.wchat.lib.utils.FileUtil;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.ImageUtils;
import com.dortefen.wchat.lib.utils.StringUtil;
import com.dortefen.wchat.lib.utils.WChatEnvi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息内容
 */

public class VideoMsgContent extends MessageContent implements WithAttachment {
    /**
     * Log tag used when reporting the video upload result.
     */
    final static String TAG = VideoMsgContent.class.getSimpleName();
    /**
     * 最大时长
     */
    private static final int MAX_DURATION = 300000;
    /**
     * 最大文件  30M
     */
    private static final int MAX_VIDEO_SIZE = 30 * 1024 * 1024;
    /**
     * Either an absolute local path (starts with "/") or a network address (starts with "http").
     * It is the compressed file's path after compression and the uploaded address after
     * uploadVideo succeeds.
     */
    String url;
    /**
     * Source local path, kept when url is swapped for a compressed file or an uploaded address. It
     * stays empty while url itself is the untouched source file.
     */
    String localUrl;
    /**
     * wos 文件名
     */
    String wosFileName;
    /**
     * 视频大小，byte
     */
    long size;
    /**
     * 视频时长，秒数
     */
    private int duration;
    /**
     * 视频格式
     */
    String format;
    /**
     * 视频截图
     */
    private String thumbnailUrl;
    /**
     * Local thumbnail path, saved by uploadThumbnail just before thumbnailUrl is replaced by the
     * uploaded path.
     */
    private String thumbnailLocalUrl;
    /**
     * 视频截图的宽
     */
    private float thumbnailWidth;
    /**
     * 视频截图的高
     */
    private float thumbnailHeight;
    /**
     * 发送进度
     */
    float sendProgress;
    /**
     * 视频上传监听器
     */
    UploadListener uploadListener;


    public VideoMsgContent() {
        super("video");
    }

    /**
     * url may be a local path or a network address; size, duration, format and thumbnail are
     * filled later by checkParam or decode.
     */
    public VideoMsgContent(String url, String extra) {
        this();
        this.url = url;
        this.extra = extra;
    }

    @Override
    public boolean checkDataValidity() {
        // Only url is required here; size, duration and thumbnail are checked later by checkParam
        // when sending.
        return !TextUtils.isEmpty(url);
    }


    /**
     * 请注意本地文件可能被删除
     */
    public String getLocalValidPath() {
        // Prefers the saved source path when its file still exists, then url when it is an
        // existing local file. Returns an empty string when neither applies, for example after
        // upload once the local file is gone.
        if (!TextUtils.isEmpty(localUrl)
                && localUrl.startsWith("/") && new File(localUrl).exists()) {
            return localUrl;
        }

        //本地文件
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            File file = new File(url);
            if (file.exists()) {
                return url;
            }
        }
        return "";
    }

    public String getNetworkPath() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        }
        return "";
    }

    public float getSendProgress() {
        return sendProgress;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumbnailLocalUrl() {
        // Before the thumbnail is uploaded, thumbnailUrl is itself the local path, so it is used
        // as the fallback when it starts with "/".
        if (!TextUtils.isEmpty(thumbnailLocalUrl)) {
            return thumbnailLocalUrl;
        }
        if (!TextUtils.isEmpty(thumbnailUrl) && thumbnailUrl.startsWith("/")) {
            return thumbnailUrl;
        }
        return "";
    }

    /**
     * 返回缩略图的网络地址
     */
    public String getThumbnailUrl() {
        // Never returns null, so callers can call string methods on the result without a check.
        return thumbnailUrl == null ? "" : thumbnailUrl;
    }

    public float getThumbnailWidth() {
        return thumbnailWidth;
    }

    public float getThumbnailHeight() {
        return thumbnailHeight;
    }

    public String getWosFileName() {
        return wosFileName == null ? "" : wosFileName;
    }

    @Override
    public MessageContent copy() {
        // Relies on super.copy returning a VideoMsgContent; progress and listener are reset so the
        // copy does not share the original's in-flight send state.
        VideoMsgContent videoMsgContent = (VideoMsgContent) super.copy();
        videoMsgContent.sendProgress = 0;
        videoMsgContent.uploadListener = null;
        return videoMsgContent;
    }

    @Override
    public String toString() {
        return "VideoMsgContent{" +
                ", url='" + url + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", wosFileName=" + wosFileName +
                ", size=" + size +
                ", duration=" + duration +
                ", format=" + format +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", thumbnailLocalUrl='" + thumbnailLocalUrl + '\'' +
                ", thumbnailWidth=" + thumbnailWidth +
                ", thumbnailHeight=" + thumbnailHeight +
                ", sendProgress=" + sendProgress +
                '}';
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // optString returns "" for missing keys, so absent fields decode to empty strings rather
        // than null, and absent numbers decode to 0.
        url = jsonObject.optString("url");
        localUrl = jsonObject.optString("localUrl");
        wosFileName = jsonObject.optString("wos_file_name");
        size = jsonObject.optLong("size");
        duration = jsonObject.optInt("duration");
        format = jsonObject.optString("format");
        thumbnailUrl = jsonObject.optString("thumbnail_url");
        thumbnailLocalUrl = jsonObject.optString("thumbnailLocalUrl");
        // Width and height travel as strings (see encodeForSending) and are parsed back into
        // floats here.
        thumbnailWidth = StringUtil.parseFloat(jsonObject.optString("thumbnail_width"));
        thumbnailHeight = StringUtil.parseFloat(jsonObject.optString("thumbnail_height"));
        extra = jsonObject.optString("extra");
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        // Writes only fields meaningful to the receiver; the device-local paths localUrl and
        // thumbnailLocalUrl are added by encode. A JSONException is only printed, leaving the
        // object partly filled.
        try {
            jsonObject.put("url", url);
            jsonObject.put("wos_file_name", wosFileName);
            jsonObject.put("size", size);
            jsonObject.put("duration", duration);
            jsonObject.put("format", format);
            jsonObject.put("thumbnail_url", thumbnailUrl);
            // Written as strings, e.g. a width of 281 becomes "281.0".
            jsonObject.put("thumbnail_width", String.valueOf(thumbnailWidth));
            jsonObject.put("thumbnail_height", String.valueOf(thumbnailHeight));
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encode(JSONObject jsonObject) {
        // Local storage form: the sending fields plus the two local paths, so a stored message can
        // still find its files.
        encodeForSending(jsonObject);
        try {
            jsonObject.put("thumbnailLocalUrl", thumbnailLocalUrl);
            jsonObject.put("localUrl", localUrl);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareSendMessage(final WChatClient.CallBack callback) {
        // Every nested callback first checks for interruption and returns without calling callback
        // if interrupted. Any nonzero error code is passed to callback unchanged, and the later
        // steps are skipped.
        checkParam(new WChatClient.CallBack() {
            @Override
            public void done(int errorCode, String errorMessage) {
                if (WChatClient.getMessageService().checkInterrupted(message)) {
                    return;
                }
                if (errorCode == 0) {
                    compressVideo(new WChatClient.CallBack() {
                        @Override
                        public void done(int errorCode, String errorMessage) {
                            if (WChatClient.getMessageService().checkInterrupted(message)) {
                                return;
                            }
                            if (errorCode == 0) {
                                //压缩成功
                                uploadThumbnail(new WChatClient.CallBack() {
                                    @Override
                                    public void done(int errorCode, String errorMessage) {
                                        if (WChatClient.getMessageService().checkInterrupted(message)) {
                                            return;
                                        }
                                        if (errorCode == 0) {
                                            uploadVideo(new WChatClient.CallBack() {
                                                @Override
                                                public void done(int errorCode, String errorMessage) {
                                                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                                                        return;
                                                    }
                                                    if (errorCode == 0) {
                                                        // Called with the final uploaded url and the
                                                        // wosFileName recorded during uploadVideo.
                                                        WChatClient.getBusinessService().notifyHunter(wosFileName, url, getContentType(), format, size, message, new WChatClient.CallBack() {
                                                            @Override
                                                            public void done(int errorCode, String errorMessage) {
                                                                // Progress jumps to 0.95 and callback runs whatever
                                                                // notifyHunter reports; its error code is what the
                                                                // sender receives.
                                                                sendProgress = 0.95f;
                                                                if (uploadListener != null) {
                                                                    uploadListener.onUploading(message);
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
                                            callback.done(errorCode, errorMessage);
                                        }
                                    }
                                });
                            } else {//压缩失败
                                callback.done(errorCode, errorMessage);
                            }
                        }
                    });
                } else {
                    callback.done(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Fills missing size, thumbnail, duration and format from a local video file, checks that the
     * required fields are set, and persists any change before reporting success.
     */
    private void checkParam(final WChatClient.CallBack callback){
        boolean shouldUpdate = false;
        // Only local paths are probed; a network url goes straight to validation with whatever
        // values decode or the setters gave.
        if(url.startsWith("/")) {
            if (size == 0) {
                //视频大小为0，从路径中获取
                File file = new File(url);
                // File.length returns 0 for a missing file, so size stays 0 and validation below
                // fails with an invalid-param error.
                size = file.length();
            }
            // The retriever is opened only when some field still needs filling and the file has
            // content.
            if (size > 0 && (TextUtils.isEmpty(thumbnailUrl) || duration <= 0 || TextUtils.isEmpty(format))) {//有必要尝试从文件中获取
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                Bitmap thumbnailBitmap = null;
                try {
                    media.setDataSource(url);
                    if (TextUtils.isEmpty(thumbnailUrl)) {//有必要生成thumbnail
                        // A negative time asks the retriever for a representative frame rather
                        // than one at a fixed position.
                        thumbnailBitmap = media.getFrameAtTime(-1);
                    }
                    if (duration <= 0) {
                        // The metadata duration is milliseconds as a string; for example "12600"
                        // gives 12.6 and rounds to 13 seconds.
                        duration = Math.round(StringUtil.parseFloat(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f);
                    }
                    if (TextUtils.isEmpty(format)) {
                        format = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    }
                } catch (Exception r) {
                    r.printStackTrace();
                } finally {
                    try {
                        // Exceptions from release are ignored, so cleanup never interrupts the
                        // checks that follow.
                        media.release();
                    } catch (Exception r) {
                    }
                }
                if(thumbnailBitmap != null){
                    // The frame is fitted inside 500x500 and saved as a quality-80 JPEG in the
                    // cache folder WChat/image.
                    Bitmap scaleBitmap = scaleBitmap(thumbnailBitmap, 500, 500);

                    File dir = FileUtil.getCacheDir(WChatEnvi.appContext, "WChat/image");
                    //如果目录不存在，则重新创建
                    if (dir.exists() || dir.mkdirs()) {
                        String imagePath = dir.getAbsolutePath() + "/" + FileUtil.generateFileName();
                        BufferedOutputStream bufferedOutputStream = null;
                        try {
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(imagePath));
                            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
                            // The thumbnail fields are set only after the JPEG is written;
                            // shouldUpdate makes sure the new values are persisted.
                            thumbnailUrl = imagePath;
                            thumbnailWidth = scaleBitmap.getWidth();
                            thumbnailHeight = scaleBitmap.getHeight();
                            shouldUpdate = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            CloseUtil.closeQuietly(bufferedOutputStream);
                        }
                    }
                }
            }
        }
        //判断参数是否合法
        if (size <= 0 || duration <= 0 || TextUtils.isEmpty(thumbnailUrl)) {
            // A missing size, duration or thumbnail ends the pipeline here with
            // ERROR_INVALID_PARAM.
            WChatConstant.Error invalidParam = WChatConstant.Error.ERROR_INVALID_PARAM;
            callback.done(invalidParam.getErrorCode(), invalidParam.getErrorMessage());
            return ;
        }

        // A local thumbnail with no dimensions, for example one set through setThumbnailUrl, gets
        // its width and height read from the image file.
        if(thumbnailUrl.startsWith("/") && (thumbnailWidth <= 0 || thumbnailHeight <= 0)){
            int[] sizes = BitmapUtil.imageSize(thumbnailUrl);
            thumbnailWidth = sizes[0];
            thumbnailHeight = sizes[1];
            shouldUpdate = true;
        }
        // Changed fields are saved before the pipeline continues, and updateMessage's result is
        // forwarded as the check's result.
        if(shouldUpdate) {
            WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                @Override
                public void done(int errorCode, String errorMessage) {
                    callback.done(errorCode, errorMessage);
                }
            });
        }else{
            callback.done(0,null);
        }
    }

    /**
     * 压缩视频
     *
     * @param callback
     */
    private void compressVideo(final WChatClient.CallBack callback) {
        // MAX_DURATION is in milliseconds, so duration (seconds) is converted before comparing.
        if (duration * 1000L < MAX_DURATION) {
            // For example, 299 seconds gives 299000 and passes, while 300 seconds gives 300000 and
            // fails with ERROR_VIDEO_OVERTIME.
            if (url.startsWith("/")) {//本地文件
                File file = new File(url);
                // Never compressed: localUrl is unset or still equals url, so url is the source
                // file.
                if (TextUtils.isEmpty(localUrl) || TextUtils.equals(localUrl, url)) {
                    //未压缩过
                    if (file.exists()) {
                        long videoLen = file.length();
                        // MAX_VIDEO_SIZE is 31457280 bytes. Files up to that size are sent as they
                        // are, files above it and below 20 times that size (629145600 bytes) are
                        // compressed, and empty or larger files fail with
                        // ERROR_VIDEO_SIZE_INVALID.
                        if (videoLen > 0 && videoLen <= MAX_VIDEO_SIZE) {//无需压缩
                            size = videoLen;
                            callback.done(0, null);

                        } else if (videoLen > MAX_VIDEO_SIZE && videoLen < MAX_VIDEO_SIZE * 20) {
                            compress(callback);
                        } else {
                            WChatConstant.Error videoSizeError = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
                            callback.done(videoSizeError.getErrorCode(), videoSizeError.getErrorMessage());
                        }
                    } else {
                        WChatConstant.Error fileNotExist = WChatConstant.Error.ERROR_VIDEO_NOT_EXIST;
                        callback.done(fileNotExist.getErrorCode(), fileNotExist.getErrorMessage());
                    }
                } else {
                    // Already compressed: url is the compressed output and is reused if it is
                    // still within the size limit.
                    if (file.exists()) {
                        long videoLen = file.length();
                        if (videoLen > 0 && videoLen <= MAX_VIDEO_SIZE) {//判断是否小于视频最大大小
                            callback.done(0, null);
                        } else {
                            WChatConstant.Error videoSizeError = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
                            callback.done(videoSizeError.getErrorCode(), videoSizeError.getErrorMessage());
                        }
                    } else {//压缩文件不存在，考虑从原文件重新压缩
                        if (!TextUtils.isEmpty(localUrl)) {
                            File localUrlFile = new File(localUrl);
                            // The compressed output is gone but the source remains, so the source
                            // becomes url again and is recompressed. localUrl is cleared so that a
                            // successful compression sets it back to the source.
                            if (localUrlFile.exists()) {//直接将本地文件作为源文件
                                url = localUrl;
                                localUrl = null;
                                compress(callback);
                            } else {
                                WChatConstant.Error fileNotExist = WChatConstant.Error.ERROR_VIDEO_NOT_EXIST;
                                callback.done(fileNotExist.getErrorCode(), fileNotExist.getErrorMessage());
                            }
                        }
                    }
                }
            } else {//非本地文件，无需处理
                // A network address has nothing to compress, so the step succeeds at once.
                callback.done(0, null);
            }
        } else {
            WChatConstant.Error videoLengthError = WChatConstant.Error.ERROR_VIDEO_OVERTIME;
            callback.done(videoLengthError.getErrorCode(), videoLengthError.getErrorMessage());
        }
    }


    /**
     * 压缩视频
     *
     * @param callback
     */
    private void compress(final WChatClient.CallBack callback) {
        // Start time for the compression analytics event, measured in elapsed milliseconds.
        final long compressStartTime = System.currentTimeMillis();
        final IMediaService.VideoCompressProxy videoCompressProxy = WChatClient.getMediaService().getVideoCompressProxy();
        // With no compression proxy available, the oversized file cannot be shrunk and the
        // pipeline fails with a size error.
        if (videoCompressProxy != null) {
            videoCompressProxy.startCompress(url, new IMediaService.VideoCompressListener() {

                // Set once onProcess cancels compression. It stops a later onSuccess or onError
                // from reporting a failure to the pipeline after the interruption.
                volatile boolean interrupted;

                @Override
                public void onSuccess(String filePath) {
                    File compressFile = new File(filePath);
                    // Interrupted while compressing: the output is deleted, code -1 is recorded,
                    // and the pipeline callback is never called.
                    if (WChatClient.getMessageService().checkInterrupted(message)) {
                        compressFile.delete();
                        uploadCompressResult(-1, size, compressStartTime);
                        return;
                    }
                    // The output is accepted only if it is under the limit. url then points to the
                    // compressed file and localUrl to the source, which is how compressVideo and
                    // uploadVideo tell the two cases apart.
                    if (compressFile.exists() && compressFile.length() < MAX_VIDEO_SIZE) {
                        localUrl = url;
                        url = filePath;
                        size = compressFile.length();
                        WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                callback.done(errorCode, errorMessage);
                            }
                        });
                        // Analytics is recorded right after updateMessage is started, without
                        // waiting for its callback.
                        uploadCompressResult(0, size, compressStartTime);
                    } else {
                        if (!interrupted) {
                            WChatConstant.Error fileNotExist = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
                            callback.done(fileNotExist.getErrorCode(), fileNotExist.getErrorMessage());
                        }
                        uploadCompressResult(WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID.getErrorCode(), size, compressStartTime);
                    }

                }

                @Override
                public void onError(int errorCode) {
                    if (!interrupted) {
                        WChatConstant.Error compressFailed = WChatConstant.Error.ERROR_VIDEO_TRANSFORM_FAILED;
                        callback.done(compressFailed.getErrorCode(), compressFailed.getErrorMessage());
                    }
                    uploadCompressResult(errorCode, size, compressStartTime);
                }

                @Override
                public void onProcess(int progress) {
                    // Checks for interruption on each progress report and cancels at most once.
                    if (!interrupted && WChatClient.getMessageService().checkInterrupted(message)) {
                        interrupted = true;
                        videoCompressProxy.cancelCompress(url, this);
                    }
                }
            });
        } else {
            WChatConstant.Error videoSizeError = WChatConstant.Error.ERROR_VIDEO_SIZE_INVALID;
            callback.done(videoSizeError.getErrorCode(), videoSizeError.getErrorMessage());
            uploadCompressResult(videoSizeError.getErrorCode(), size, compressStartTime);
        }
    }


    /**
     * Scales down so both sides fit within minWidth by minHeight, keeping the aspect ratio. For
     * example, 1080x1920: 1920*500 > 1080*500, so width becomes 1080*500/1920 = 281 and height
     * 500. A bitmap already within the box is returned unchanged.
     */
    private Bitmap scaleBitmap(Bitmap source, int minWidth, int minHeight) {
        int targetWidth = source.getWidth();
        int targetHeight = source.getHeight();
        if (source.getWidth() > minWidth || source.getHeight() > minHeight) {
            if (source.getHeight() * minWidth > source.getWidth() * minHeight) {
                targetWidth = (int) (1f * source.getWidth() * minHeight / source.getHeight());
                targetHeight = minHeight;
            } else {
                targetHeight = (int) (1f * source.getHeight() * minWidth / source.getWidth());
                targetWidth = minWidth;
            }

            return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        } else {

            return source;
        }
    }

    /**
     * The size argument hides the field. "duration" here is the elapsed compression time in
     * milliseconds, not the video length.
     */
    private void uploadCompressResult(int errorCode, long size, long startTime) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("code", String.valueOf(errorCode));
        paramMap.put("file_type", getContentType());
        paramMap.put("format", format);
        paramMap.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        paramMap.put("size", String.valueOf(size));
        DataAnalysisUtils.trackEvent(WChatConstant.EVENT_WOS_COMPRESS, paramMap);
    }

    private void uploadThumbnail(final WChatClient.CallBack callback) {
        // Only a local thumbnail is uploaded; an address that is already remote passes through
        // with code 0.
        if (thumbnailUrl.startsWith("/")) {//本地文件
            final long uploadThumbnailStartTime = System.currentTimeMillis();
            WChatClient.getMediaService().uploadImage(thumbnailUrl, new IMediaService.UploadImageListener() {
                @Override
                public void done(int errorCode, String errorMessage, String path) {
                    if (WChatClient.getMessageService().checkInterrupted(message)){
                        return;
                    }
                    if (errorCode == 0) {
                        // The first local path is kept, so a retry after thumbnailUrl has changed
                        // does not overwrite it.
                        if (TextUtils.isEmpty(thumbnailLocalUrl)) {
                            //记录原本地路径
                            thumbnailLocalUrl = thumbnailUrl;
                        }
                        //替换为上传后的地址
                        thumbnailUrl = path;
                        WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                callback.done(errorCode, errorMessage);
                            }
                        });

                    } else {
                        callback.done(errorCode, errorMessage);
                    }
                    //上传缩略图的结果
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("code", String.valueOf(errorCode));
                    paramMap.put("file_type", getContentType());
                    // Format and size are read from the local thumbnail through
                    // getThumbnailLocalUrl, and the event is recorded for both success and
                    // failure.
                    paramMap.put("format", ImageUtils.getImageFormat(getThumbnailLocalUrl()));
                    paramMap.put("duration", String.valueOf(System.currentTimeMillis() - uploadThumbnailStartTime));
                    paramMap.put("size", String.valueOf(FileUtil.imageSize(getThumbnailLocalUrl())));
                    DataAnalysisUtils.trackEvent(WChatConstant.EVENT_WOS_UPLOAD, paramMap);
                }

                @Override
                public void onProgress(int progress) {
                    // The thumbnail takes the first 10% of overall progress; for example, 50 gives
                    // 0.05.
                    sendProgress = progress * 0.1f / 100f;
                    if (uploadListener != null) {
                        uploadListener.onUploading(message);
                    }
                }
            });
        } else {
            callback.done(0, null);
        }
    }
    private void uploadVideo(final WChatClient.CallBack callback) {
        final long compressStartTime = System.currentTimeMillis();
        // Only a local file is uploaded; a network url skips this step with code 0, so a resend
        // after a successful upload does not upload again.
        if (url.startsWith("/")) {
            WChatClient.getMediaService().uploadFile(url, message.mReceiver.id, message.mReceiver.source, format, new IMediaService.UploadFileListener() {

                // Set when the upload is paused after an interruption; it suppresses the pipeline
                // callback once updateMessage completes.
                boolean interrupted;

                @Override
                public void done(int errorCode, String errorMessage, UploadResultInfo uploadResultInfo) {
                    GLog.d(TAG, "uploadVideo:errorCode,"+errorCode+"\nerrorMessage,"+errorMessage+"\nuploadResultInfo,"+ uploadResultInfo.toString());
                    if (WChatClient.getMessageService().checkInterrupted(message)){
                        return;
                    }
                    if (errorCode == 0) {
                        //删除压缩文件
                        if (!TextUtils.isEmpty(localUrl) && !TextUtils.equals(localUrl, url)) {
                            File compressFile = new File(url);
                            if (compressFile.exists()) {
                                compressFile.delete();
                            }
                        }
                        //上传成功，记录本地文件路径
                        if (TextUtils.isEmpty(localUrl)) {
                            localUrl = url;
                        }

                        // From here on url is the uploaded address, which getNetworkPath returns
                        // and notifyHunter receives.
                        url = uploadResultInfo.url;
                        WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String errorMessage) {
                                if(!interrupted) {
                                    callback.done(errorCode, errorMessage);
                                }
                            }
                        });
                    } else {
                        callback.done(errorCode, errorMessage);
                    }

                    //上传文件的结果
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("code", String.valueOf(errorCode));
                    paramMap.put("file_type", getContentType());
                    paramMap.put("format", format);
                    paramMap.put("duration", String.valueOf(System.currentTimeMillis() - compressStartTime));
                    paramMap.put("size", String.valueOf(size));
                    DataAnalysisUtils.trackEvent(WChatConstant.EVENT_WOS_UPLOAD, paramMap);
                }

                @Override
                public void onGetFileId(String fileId) {
                    // The server file id is saved as wosFileName for the later notification, and
                    // the interruption check here can pause the upload as early as possible.
                    wosFileName = fileId;
                    //设置最新的文件名字
                    if (WChatClient.getMessageService().checkInterrupted(message)){
                        WChatClient.getMediaService().pauseUpload(url, message.mReceiver.id,message.mReceiver.source, this);
                        interrupted = true;
                    }
                }

                @Override
                public void onProgress(int progress, int progressAll) {
                    if(!interrupted) {
                        if (WChatClient.getMessageService().checkInterrupted(message)) {
                            WChatClient.getMediaService().pauseUpload(url, message.mReceiver.id, message.mReceiver.source, this);
                            interrupted = true;
                        } else {
                            //视频上传占比
                            sendProgress = 0.1f + progress * 0.70f / progressAll;
                            if (uploadListener != null) {
                                uploadListener.onUploading(message);
                            }
                        }
                    }
                }
            });
        } else {
            callback.done(0, null);
        }
    }

    @Override
    public void setSendProgress(float progress) {
        sendProgress = progress;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public String getPlainText() {
        // Fixed text for the video message, used in place of its content.
        return "[视频]";
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The integer width is stored in the float field that encodeForSending writes as a string.
     */
    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
