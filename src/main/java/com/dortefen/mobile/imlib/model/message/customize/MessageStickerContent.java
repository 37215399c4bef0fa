/*
 * Carries a sticker message (sticker id, group id, image url, intro, file name and an extra
 * string) as the body of a "MIS:StickerMsg" message. decode reads all six keys without presence
 * checks, and encode writes them back under the same names.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：自定义消息：表情消息
 */
public class MessageStickerContent extends MessageContent {


    public String stickerId;
    public String stickerGroupId;
    public String url;
    public String intro;
    public String fileName;
    public String extra;

    public MessageStickerContent() {
        super("MIS:StickerMsg");
    }

    @Override
    public void decode(JSONObject json) {
        try {
            // optString returns "" for a missing key, so every field is non-null after decode; a
            // body with only "url" leaves stickerId as "".
            stickerId = json.optString("stickerId");

            stickerGroupId = json.optString("stickerGroupId");

            url = json.optString("url");

            intro = json.optString("intro");

            fileName = json.optString("fileName");

            extra = json.optString("extra");

        } catch (Exception e) {
            // Any exception is logged under this fixed tag, and fields assigned before it keep
            // their new values.
            Log4Utils.e("JSONException", e.getMessage());
        }
    }

    @Override
    public void encode(JSONObject json) {
        try {
            // Null fields are dropped from the body rather than written, so a sticker without
            // extra sends no "extra" key.
            json.put("stickerId", this.stickerId);
            json.put("stickerGroupId", this.stickerGroupId);
            json.put("url", this.url);
            json.put("intro", this.intro);
            json.put("fileName", this.fileName);
            json.put("extra", this.extra);
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
    }

    @Override
    public String getPlainText() {
        return "[表情]";
    }

}
