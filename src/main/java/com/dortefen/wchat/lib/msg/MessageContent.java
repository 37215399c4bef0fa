/*
 * Base class for every message body type. Subclasses implement encode, decode, encodeForSending
 * and getPlainText, and Message creates, decodes and links them. It carries raw refer and extra
 * strings, the typed extraObject and referObject that MessageParser's parsers build from them, and
 * a back reference to the owning Message. Enabling one-by-one forwarding snapshots that message's
 * id, sender and receiver, which Message then writes into a forward card.
 */
package com.dortefen.wchat.lib.msg;

import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.user.Pair;

import org.json.JSONObject;

/**
 * E and R are the types held by extraObject and referObject.
 */
public abstract class MessageContent<E, R> implements Cloneable {
    public String refer;

    public E extraObject;

    public R referObject;

    public String extra;

    public Message message;

    /**
     * Defaults to true until setNotice changes it.
     */
    private boolean isNotice = true;

    private String contentType;

    // 逐条转发
    private boolean isOneByOne = false;

    private long forwardMsgId;

    private Pair forwardSender;

    private Pair forwardReceiver;

    public MessageContent(String type) {
        contentType = type;
    }

    public boolean isBreakBounds() {
        return false;
    }

    /**
     * 数据合法性校验
     *
     * @return false, 非法数据
     */
    public boolean checkDataValidity() {
        // The base accepts all data; a subclass overrides this to reject invalid content.
        return true;
    }

    /**
     * 发送消息前的预处理
     * 在真正发送前，进行数据预处理
     *
     * @param callBack 回调
     */
    public void prepareSendMessage(WChatClient.CallBack callBack) {
        // The default finishes at once with code 0 and null, so callBack must not be null.
        callBack.done(0, null);
    }

    /**
     * 将消息内容写入 json
     *
     * @param contentObj
     */
    public abstract void encode(JSONObject contentObj);

    /**
     * 从 json 中解析出消息内容
     *
     * @param contentObj
     */
    public abstract void decode(JSONObject contentObj);

    /**
     * 获取消息正文文字
     *
     * @return
     */
    public abstract String getPlainText();

    public String getContentType() {
        return contentType;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    public boolean isOneByOne() {
        return isOneByOne;
    }

    /**
     * Enabling requires message to be set first, since its id, sender and receiver are read at
     * this moment. The id is copied, so a later change to mMsgId is not picked up. Disabling
     * leaves the earlier snapshot in place.
     */
    public void setOneByOne(boolean oneByOne) {
        isOneByOne = oneByOne;
        if (isOneByOne) {
            forwardMsgId = this.message.mMsgId;
            forwardSender = message.mSender;
            forwardReceiver = message.mReceiver;
        }
    }

    public long getForwardMsgId() {
        return forwardMsgId;
    }

    public Pair getForwardSender() {
        // Falls back to an empty Pair, so the forward card's id@@source strings never dereference
        // null.
        return forwardSender == null ? new Pair() : forwardSender;
    }

    public Pair getForwardReceiver() {
        return forwardReceiver == null ? new Pair() : forwardReceiver;
    }

    public abstract void encodeForSending(JSONObject contentObj);

    /**
     * Object.clone makes a shallow copy, so message, extraObject, referObject and the forward
     * Pairs are shared with the original. It returns null only if cloning throws.
     */
    public MessageContent copy() {
        try {
            return (MessageContent) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
