/*
 * Describes an image message and uploads the image before sending. encode stores the local and
 * thumbnail paths on top of the encodeForSending payload, so only the server url and metadata are
 * sent. prepareSendMessage skips the upload when imageUrl already starts with "http" in any case;
 * otherwise it starts ImageUploader on imagePath. The uploader's callbacks write progress, the
 * final url and the send status into this object and the shared message before answering the
 * caller.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.libupload.image.ImageUploader;
import com.dortefen.mobile.libupload.image.UploadImageListener;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.WChatConstant;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.UploadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Image Content.
 *
 */
public class MessageImageContent extends MessageContent {

    /**
     * Optional observer notified on each progress callback; null means no notification.
     */
    private UploadListener mUploadListener;

    /**
     * 图片本地存储路径
     */
    public String imagePath;
    /**
     * 图片缩略图地址
     */
    public String imageThumbPath;

    /**
     * 图片服务器地址
     */
    public String imageUrl;
    /**
     * 是否为原图
     */
    public boolean isFull;

    public int imageWidth;

    public int imageHeight;

    public long imageSize;
    /**
     * 图片名称
     */
    public String imageName;
    /**
     * 图片上传进度
     */
    public float sendProgress;

    public MessageImageContent() {
        super("MIS:ImageMsg");
    }

    @Override
    public void decode(JSONObject contentJson) {
        imagePath = contentJson.optString("imagePath");
        imageThumbPath = contentJson.optString("imageThumbPath");
        imageUrl = contentJson.optString("imageUrl");
        imageName = contentJson.optString("imageName");
        // Missing keys decode as false, 0 or "" rather than keeping older values.
        isFull = contentJson.optBoolean("isFull");
        imageWidth = contentJson.optInt("imageWidth");
        imageHeight = contentJson.optInt("imageHeight");
        imageSize = contentJson.optLong("imageSize");
        extra = contentJson.optString("extra");
    }

    @Override
    public void encode(JSONObject contentJson) {
        try {
            // The local-only paths are written first, and encodeForSending then adds the fields
            // shared with the sent form.
            contentJson.put("imagePath", imagePath);
            contentJson.put("imageThumbPath", imageThumbPath);
        } catch (JSONException e) {
            e.getMessage();
        }
        encodeForSending(contentJson);
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        try {
            contentJson.put("imageUrl", imageUrl);
            contentJson.put("imageName", imageName);
            contentJson.put("isFull", isFull);
            contentJson.put("imageWidth", imageWidth);
            contentJson.put("imageHeight", imageHeight);
            contentJson.put("imageSize", imageSize);
            contentJson.put("extra", extra);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void prepareSendMessage(WChatClient.CallBack callBack) {
        if ((imageUrl != null && imageUrl.regionMatches(true, 0, "http", 0, 4))) {
            callBack.done(0, null);
            return;
        }

        // A null or empty path is rejected here, so upload is only reached with a local path.
        if (!TextUtils.isEmpty(imagePath)) {
            upload(callBack);
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
            callBack.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    public void setUploadListener(UploadListener mUploadListener) {
        this.mUploadListener = mUploadListener;
    }

    /**
     * 上传图片到服务器
     */
    private void upload(final WChatClient.CallBack callBack) {
        // Returns without calling callBack when the path is empty.
        if(TextUtils.isEmpty(imagePath)){
            return;
        }

        // The flag passed to start is true only when the image is neither full nor PNG. For
        // example, "shot.JPG" with isFull false gives true, while "shot.Png" or any full image
        // gives false.
        boolean isPNG = imagePath.toLowerCase().endsWith("png");
        ImageUploader.getInstance().start(imagePath, !isFull && !isPNG, new UploadImageListener() {
            @Override
            public void onProgress(String img, float sendProgress) {
                // The uploader supplies the progress value directly, and it is stored as given.
                MessageImageContent.this.sendProgress = sendProgress;
                if (mUploadListener != null) {
                    mUploadListener.onUploading(message);
                }
            }

            @Override
            public void onSuccess(String img) {
                imageUrl = img;
                sendProgress = 100.0f;
                // Success is persisted through updateMessage, and the caller receives that
                // update's result code.
                message.setMsgSendStatus(Define.SendStatus.MSG_SENT.getValue());
                WChatClient.getMessageService().updateMessage(message, new WChatClient.CallBack() {
                    @Override
                    public void done(int code, String msg) {
                        callBack.done(code, msg);
                    }
                });
            }

            @Override
            public void onFail() {
                sendProgress = 0.0f;
                Log4Utils.e("upload", "upload to server fail");
                // On failure the status is set on the message but not persisted here, and the
                // caller gets ERROR_UPLOAD at once.
                message.setMsgSendStatus(Define.SendStatus.MSG_SEND_FAILED.getValue());
                WChatConstant.Error error = WChatConstant.Error.ERROR_UPLOAD;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }

    @Override
    public String getPlainText() {
        return "[图片]";
    }
}
