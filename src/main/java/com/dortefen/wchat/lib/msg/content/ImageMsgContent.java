/*
 * Image message content that keeps a local file path and a url. Before upload, url holds a local
 * path starting with "/"; after upload it holds the remote http address. prepareSendMessage drives
 * the send: it compresses the image unless sendRawImage is set, fills in missing dimensions, and
 * saves the message if anything changed. uploadImage2 then uploads the file, swaps url to the
 * returned address, and saves again before reporting to the callback. A user interruption, checked
 * through the message service, stops the flow without calling the callback. Upload progress is
 * kept in sendProgress and signalled through uploadListener.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.TextUtils;

import com.dortefen.wchat.lib.IMediaService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.UploadListener;
import com.dortefen.wchat.lib.msg.WithAttachment;
import com.dortefen.wchat.lib.utils.BitmapUtil;
import com.dortefen.wchat.lib.utils.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息内容。
 */
public class ImageMsgContent extends MessageContent implements WithAttachment {

    /**
     * 本地图片路径（发送图片时为设置的本地图片路径。远端接收图片时为下载到本地的图片路径）。
     */
    private String localPath;
    /**
     * 图片的远端Url。
     */
    private String url;
    /**
     * 图片宽度（发送图片消息时，如果未设置，将自动填充）。
     */
    private float width;
    /**
     * 图片高度（发送图片消息时，如果未设置，将自动填充）。
     */
    private float height;


    /**
     * Upload progress as a fraction; onProgress maps it into the range 0 to 0.95.
     */
    private float sendProgress;
    /**
     * When true, the file at url is uploaded as is, without compression.
     */
    private boolean sendRawImage;
    /**
     * Notified on each upload progress step; set through setUploadListener.
     */
    private UploadListener uploadListener;

    public ImageMsgContent() {
        super("image");
    }

    public ImageMsgContent(String url, String extra, boolean sendRawImage) {
        super("image");
        this.url = url;
        this.sendRawImage = sendRawImage;
        this.extra = extra;
    }

    @Override
    public boolean checkDataValidity() {
        // Valid whenever url is non-empty, whether it is a local path or a remote address.
        return !TextUtils.isEmpty(url);
    }

    @Override
    public MessageContent copy() {
        // A copy starts with no progress and no listener, so it does not report into the
        // original's upload.
        ImageMsgContent msgContent = (ImageMsgContent) super.copy();
        msgContent.sendProgress = 0;
        msgContent.uploadListener = null;
        return msgContent;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        localPath = jsonObject.optString("local_path");
        // encode stores dimensions as strings, for example 640f as "640.0", and they are parsed
        // back here.
        width = StringUtil.parseFloat(jsonObject.optString("image_width"));
        height = StringUtil.parseFloat(jsonObject.optString("image_height"));
        sendRawImage = jsonObject.optBoolean("sendRawImage");
        extra = jsonObject.optString("extra");
    }

    @Override
    public void encode(JSONObject jsonObject) {
        try {
            jsonObject.put("url", url);
            jsonObject.put("local_path", localPath);
            jsonObject.put("image_width", String.valueOf(width));
            jsonObject.put("image_height", String.valueOf(height));
            jsonObject.put("extra", extra);
            jsonObject.put("sendRawImage", sendRawImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject jsonObject) {
        // Leaves out local_path and sendRawImage, which only matter on this device.
        try {
            jsonObject.put("url", url);
            jsonObject.put("image_width", String.valueOf(width));
            jsonObject.put("image_height", String.valueOf(height));
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public float getHeight() {
        return height;
    }

    public String getLocalPath() {
        // Prefers localPath. Otherwise a url starting with "/" is still a local file not yet
        // uploaded. Anything else gives an empty string.
        if (!TextUtils.isEmpty(localPath)) {
            return localPath;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            return url;
        }

        return "";
    }

    public String getNetworkPath() {
        if (!TextUtils.isEmpty(url) && url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        }

        return "";
    }

    @Override
    public String getPlainText() {
        return "[图片]";
    }

    public float getSendProgress() {
        return sendProgress;
    }

    public float getWidth() {
        return width;
    }


    public boolean isSendRawImage() {
        return sendRawImage;
    }

    @Override
    public void prepareSendMessage(WChatClient.CallBack callback) {
        // A url starting with "/" is a local file to upload; an http url is taken as already
        // uploaded.
        if (url.startsWith("/")) {//本地图片
            boolean isImageOperated = false;
            // Without raw sending, localPath keeps the source file and url is pointed at the
            // compressed copy.
            if (!sendRawImage) {
                if (TextUtils.isEmpty(localPath)) {
                    // First send: the source path moves into localPath and url becomes the
                    // compressor's output. If the compressor returns the same path, nothing counts
                    // as changed.
                    localPath = url;
                    url = BitmapUtil.compressImage(localPath);
                    isImageOperated = !TextUtils.equals(localPath, url);
                } else {
                    // localPath set and different from url means url is an earlier compressed
                    // copy; it is recompressed only when that file no longer exists.
                    if (!TextUtils.equals(localPath, url)) {
                        if (!new File(url).exists()) {
                            url = BitmapUtil.compressImage(localPath);
                            isImageOperated = true;
                        }
                    } else {
                        // When both paths are equal, the source is compressed now and url takes
                        // the result.
                        url = BitmapUtil.compressImage(url);
                        isImageOperated = !TextUtils.equals(localPath, url);
                    }
                }
            }

            // Missing or non-positive dimensions are read from the file now at url, so they
            // describe the image actually sent.
            if (width <= 0 || height <= 0) {
                int[] size = BitmapUtil.imageSize(url);

                width = size[0];
                height = size[1];
                isImageOperated = true;
            }

            // If the user cancelled, the method returns without calling callback.
            boolean isUserCancel = WChatClient.getMessageService().checkInterrupted(message);

            if (isUserCancel) {
                return;
            }

            // A changed path or size is saved to the message first, and the upload starts only
            // when that save reports 0.
            if (isImageOperated) {
                WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                    @Override
                    public void done(int errorCode, final String text) {
                        if (errorCode == 0) {
                            uploadImage2(callback);
                        } else {
                            callback.done(errorCode, text);
                        }
                    }
                });
            } else {
                uploadImage2(callback);
            }
        } else if (url.regionMatches(true, 0, "http", 0, 4)) {
            // A remote url has nothing to upload, so success is reported at once.
            callback.done(0, null);
        } else {
            // Any other url is neither a local path nor http and is rejected.
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
            callback.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    public void setLocalUrl(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void setSendProgress(float sendProgress) {
        this.sendProgress = sendProgress;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public String toString() {
        return "ImageMsgContent" +
                "{" +
                ", mUrl='" + url + '\'' +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", sendProgress=" + sendProgress +
                '}';
    }

    private void uploadImage2(final WChatClient.CallBack callback) {
        // The file at url is uploaded, whether compressed or raw.
        String filePath = url;
        WChatClient.getMediaService().uploadImage(filePath, new IMediaService.UploadImageListener() {

            // Set once an interruption is seen during progress; later progress calls are then
            // ignored.
            boolean interrupted;

            @Override
            public void done(int errorCode, String text, final String url) {
                // The parameter url is the uploaded address and shadows the field, which is
                // reached as ImageMsgContent.this.url. An interrupted message gets no callback at
                // all.
                if (!WChatClient.getMessageService().checkInterrupted(message)) {
                    if (errorCode == 0) {
                        // The compressed temp file, where url differs from localPath, is deleted
                        // after the upload; the source file at localPath is kept.
                        if (!sendRawImage && !TextUtils.isEmpty(localPath) && !TextUtils.equals(localPath, ImageMsgContent.this.url)) {
                            File file = new File(ImageMsgContent.this.url);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        // A raw send never set localPath, so the uploaded local file is kept as
                        // localPath before url is replaced.
                        if (TextUtils.isEmpty(localPath)) {
                            localPath = ImageMsgContent.this.url;
                        }
                        ImageMsgContent.this.url = url;
                        // The message is saved with the remote url, and callback receives the
                        // result of that save.
                        WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                            @Override
                            public void done(int errorCode, String text) {
                                callback.done(errorCode, text);
                            }
                        });
                    } else {
                        callback.done(errorCode, text);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                if (!interrupted) {
                    interrupted = WChatClient.getMessageService().checkInterrupted(message);

                    // Progress from 0 to 100 is scaled to at most 0.95; for example, 50 becomes
                    // 0.475.
                    sendProgress = progress * 0.95f / 100.0f;

                    if (uploadListener != null) {
                        uploadListener.onUploading(message);
                    }
                }
            }
        });
    }
}
