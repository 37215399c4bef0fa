/*
 * Describes a location message with a name, an address, coordinates and a snapshot image. imageUrl
 * holds either a local snapshot path or, after upload, the server address. prepareSendMessage
 * uploads the snapshot through ImageUploader unless imageUrl already starts with "http"; the
 * success handler then swaps in the returned address and persists the message before answering the
 * caller. The stored JSON and the sent JSON are the same.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置
 */
public class MessageLocationContent extends MessageContent {

    /**
     * 地址名称
     */
    public String name;
    /**
     * 详细地址
     */
    public String address;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    /**
     * 地址信息快照,有地址截图的地址
     */
    public String imageUrl;

    public MessageLocationContent() {
        super("MIS:LocationMsg");
    }

    @Override
    public void decode(JSONObject contentJson) {
        name = contentJson.optString("name");
        address = contentJson.optString("address");
        // optDouble returns NaN for a missing or non-numeric key, and encodeForSending checks for
        // that value.
        latitude = contentJson.optDouble("latitude");
        longitude = contentJson.optDouble("longitude");
        imageUrl = contentJson.optString("imageUrl");
        extra = contentJson.optString("extra");
    }

    @Override
    public void encode(JSONObject contentJson) {
        // There are no local-only fields, so storage uses the sending form unchanged.
        encodeForSending(contentJson);
    }

    @Override
    public void encodeForSending(JSONObject contentJson) {
        try {
            contentJson.put("name", name);
            contentJson.put("address", address);
            // org.json rejects NaN in put, so a missing coordinate is left out here. Otherwise it
            // would raise a JSONException that skips every later key in the try block.
            if (!Double.isNaN(latitude)) {
                contentJson.put("latitude", latitude);
            }
            if (!Double.isNaN(longitude)) {
                contentJson.put("longitude", longitude);
            }
            contentJson.put("imageUrl", imageUrl);
            contentJson.put("extra", extra);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void prepareSendMessage(WChatClient.CallBack callBack) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // This check is case-sensitive: only a lowercase "http" prefix counts as already
            // uploaded, and any other non-empty value is uploaded as a local file.
            if (imageUrl.startsWith("http")) {
                callBack.done(0, "上传成功");
            } else {
                upload(callBack);
            }
        } else {
            WChatConstant.Error error = WChatConstant.Error.ERROR_INVALID_LOCAL_PATH;
            callBack.done(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * 上传地址快照到服务器
     */
    private void upload(final WChatClient.CallBack callBack) {
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }

        // The flag is false for every snapshot, and progress is not tracked.
        ImageUploader.getInstance().start(imageUrl, false, new UploadImageListener() {
            @Override
            public void onProgress(String img, float sendProgress) {

            }

            @Override
            public void onSuccess(String img) {
                // Replacing imageUrl with the returned address means the encoded body then carries
                // the uploaded address.
                imageUrl = img;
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
                Log4Utils.e("upload", "upload to server fail");
                // Failure only sets the status on the message and answers with ERROR_UPLOAD; no
                // update is persisted here.
                message.setMsgSendStatus(Define.SendStatus.MSG_SEND_FAILED.getValue());
                WChatConstant.Error error = WChatConstant.Error.ERROR_UPLOAD;
                callBack.done(error.getErrorCode(), error.getErrorMessage());
            }
        });
    }

    @Override
    public String getPlainText() {
        return "[位置]";
    }
}
