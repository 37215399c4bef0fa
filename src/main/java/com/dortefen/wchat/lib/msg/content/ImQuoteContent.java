/*
 * Holds one quoted message and converts it to and from a JSON string. decode reads the quote's
 * metadata, builds a content object chosen by quoteShowType, and fills it from the nested
 * "quoteContent" string; encode does the reverse. The quoted content is stored as a JSON string
 * inside the outer object, so each direction parses or serializes twice. Types outside the
 * built-in list go to the parser registered on MessageParser. Quoting stops at one level both
 * ways: decode drops the inner "quoteContent" key, and encode detaches a quoted text's own quote
 * while it serializes.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MessageParser;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息引用内容。
 */
public class ImQuoteContent {
    /**
     * 引用消息Id
     */
    public long quoteMsgId;
    /**
     * 引用消息发送的用户的显示昵称
     */
    public String quotedUserShowName;
    /**
     * 引用消息发送的用户来源
     */
    public int quotedUserSource;
    /**
     * 引用消息发送的用户的Id
     */
    public String quotedUserId;
    /**
     * 引用消息内容
     */
    public MessageContent quotedMsgContent;
    /**
     * 引用消息渲染的Type
     */
    public String quoteShowType;

    /**
     * 解码ImQuoteContent。
     *
     * @param quoteJsonString JSON格式消息引用内容字符串。
     */
    public void decode(String quoteJsonString) {
        try {
            JSONObject obj = new JSONObject(quoteJsonString);
            // The id is read as a string and then parsed, which matches encode writing it as a
            // JSON number: optString turns 123 into "123" before parseLong.
            quoteMsgId = StringUtil.parseLong(obj.optString("quoteMsgId"));
            quotedUserShowName = obj.optString("quoteUserShowName");
            quotedUserSource = obj.optInt("quoteUserSource");
            quotedUserId = obj.optString("quoteUserId");
            quoteShowType = obj.optString("quoteShowType");

            // optString gives "" when the key is missing, so the check below skips building
            // content and quotedMsgContent keeps its previous value.
            String quotedContentString = obj.optString("quoteContent");
            if (quotedContentString != null && !quotedContentString.isEmpty()) {
                JSONObject quotedMessageContentJson = new JSONObject(quotedContentString);
                if (quotedMessageContentJson.optString("quoteContent") != null) {
                    // Putting null removes the key in org.json, so a quote inside the quoted
                    // message is not decoded again and quotes stay one level deep.
                    quotedMessageContentJson.put("quoteContent", null);
                }

                // Content is built only when none is present, so a second decode on the same
                // object keeps the earlier quotedMsgContent and does not refill it.
                if (quotedMsgContent == null) {
                    if ("text".equals(quoteShowType)) {
                        quotedMsgContent = new TextMsgContent();
                    } else if ("image".equals(quoteShowType)) {
                        quotedMsgContent = new ImageMsgContent();
                    } else if ("video".equals(quoteShowType)) {
                        quotedMsgContent = new VideoMsgContent();
                    } else if ("audio".equals(quoteShowType)) {
                        quotedMsgContent = new AudioMsgContent();
                    } else if ("location".equals(quoteShowType)) {
                        quotedMsgContent = new LocationMsgContent();
                    } else if ("file".equals(quoteShowType)) {
                        quotedMsgContent = new FileMsgContent();
                    } else if ("universal_card1".equals(quoteShowType)) {
                        quotedMsgContent = new UniversalCard1MsgContent();
                    } else if ("universal_card2".equals(quoteShowType)) {
                        quotedMsgContent = new UniversalCard2MsgContent();
                    } else if ("universal_card3".equals(quoteShowType)) {
                        quotedMsgContent = new UniversalCard3MsgContent();
                    } else if ("universal_card4".equals(quoteShowType)) {
                        quotedMsgContent = new UniversalCard4MsgContent();
                    } else if ("universal_card5".equals(quoteShowType)) {
                        quotedMsgContent = new UniversalCard5MsgContent();
                    } else if ("universal_card6".equals(quoteShowType)) {
                        quotedMsgContent = new UniversalCard6MsgContent();
                    } else if ("modify_msg".equals(quoteShowType)) {
                        quotedMsgContent = new ModifyMsgContent();
                    } else if ("standard_evaluate_card1".equals(quoteShowType)) {
                        quotedMsgContent = new EvaluationCard1MsgContent();
                    } else if ("standard_evaluate_card2".equals(quoteShowType)) {
                        quotedMsgContent = new EvaluationCard2MsgContent();
                    } else if ("invitee_agreement".equals(quoteShowType)) {
                        quotedMsgContent = new GroupInviteCardMsgContent();
                    } else if ("msg_batch_forward_card".equals(quoteShowType)) {
                        quotedMsgContent = new BatchForwardCardMsgContent();
                    } else {
                        //开发者自定义类型，触发业务方解析
                        if (MessageParser.getMessageContentParser() != null) {
                            // For any other type the registered content parser may return an
                            // instance. It is decoded here, and its extra and refer strings go
                            // through the extra and refer parsers when those are registered. With
                            // no parser, or a null result, quotedMsgContent stays null.
                            quotedMsgContent = MessageParser.getMessageContentParser().parseMessageContent(quoteShowType);
                            if (quotedMsgContent != null) {
                                quotedMsgContent.decode(quotedMessageContentJson);
                                if (MessageParser.getMessageExtraParser() != null) {
                                    quotedMsgContent.extraObject = MessageParser.getMessageExtraParser().parseMessageExtra(quotedMsgContent.extra);
                                }
                                if (MessageParser.getMessageReferParser() != null) {
                                    quotedMsgContent.referObject = MessageParser.getMessageReferParser().parseMessageRefer(quotedMsgContent.refer);
                                }
                            }
                        }
                        // Returns early so the shared decode below does not run a second time on
                        // custom content, and the image local-path clearing is skipped for it.
                        return;
                    }
                    // Every built-in type reaches this single decode call. A quoted image not tied
                    // to a local message then gets an empty localPath, so getLocalPath falls back
                    // to url only when url starts with "/".
                    quotedMsgContent.decode(quotedMessageContentJson);
                    // 引用的图片消息不关联本地消息时，清空本地路径
                    if (quotedMsgContent instanceof ImageMsgContent && quotedMsgContent.message == null) {
                        ((ImageMsgContent) quotedMsgContent).setLocalUrl("");
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON at either level is only printed, and fields assigned before the
            // failure keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * 编码ImQuoteContent。
     *
     * @return 消息引用内容的JSON编码字符串。
     */
    public String encode() {
        // quotedMsgContent must be set before encoding, because both branches below call encode on
        // it.
        JSONObject quoteJsonObject = new JSONObject();
        JSONObject quotedContentJson;
        if (quotedMsgContent instanceof TextMsgContent) {
            quotedContentJson = new JSONObject();
            // The quoted text's own quote is saved, cleared for the encode call, and put back
            // afterwards. TextMsgContent.encode writes "quote" only when imQuoteContent is
            // non-null, so the output keeps one level of quoting and the caller's object ends
            // unchanged.
            ImQuoteContent tmpQuoteContent = ((TextMsgContent) quotedMsgContent).imQuoteContent;
            ((TextMsgContent) quotedMsgContent).imQuoteContent = null;
            quotedMsgContent.encode(quotedContentJson);
            ((TextMsgContent) quotedMsgContent).imQuoteContent = tmpQuoteContent;
        } else {
            quotedContentJson = new JSONObject();
            quotedMsgContent.encode(quotedContentJson);
        }

        try {
            quoteJsonObject.put("quoteMsgId", quoteMsgId);
            // The content is stored as a string, not a nested object, to match decode, which
            // parses "quoteContent" as a second JSON text.
            quoteJsonObject.put("quoteContent", quotedContentJson.toString());
            quoteJsonObject.put("quoteUserShowName", quotedUserShowName);
            quoteJsonObject.put("quoteUserSource", quotedUserSource);
            quoteJsonObject.put("quoteUserId", quotedUserId);
            quoteJsonObject.put("quoteShowType", quoteShowType);

            GLog.d("ImQuoteContent", "encode - quoteJsonString:" + quoteJsonObject.toString());
        } catch (JSONException e) {
            // On failure the keys put before it remain, and the partly filled object is still
            // returned as a string.
            e.printStackTrace();
        }
        return quoteJsonObject.toString();
    }
}
