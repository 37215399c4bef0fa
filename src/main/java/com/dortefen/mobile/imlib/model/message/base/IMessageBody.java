/*
 * Defines the abstract base of every message body: shared fields for the body type string, a
 * cached digest, mention info, quoted content, a refresh timestamp and an attached user, plus
 * Parcelable. Subclasses supply the type through the no-argument setBodyType hook, which the
 * constructor calls. They supply the digest text through getMessageDigest, which getDigest caches
 * and getPlainText calls fresh each time. Recall changes reach a body through onRecallStateChange,
 * which does nothing here.
 */
package com.dortefen.mobile.imlib.model.message.base;

import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.IMentionedInfo;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 消息体的抽象父类
 */
public abstract class IMessageBody implements Parcelable {
    //消息体类型，不同消息类型有不同的bodyType
    protected String bodyType;
    //消息摘要
    protected String digest;
    //@信息
    protected IMentionedInfo iMentionedInfo;
    //引用内容
    protected MisQuoteContent misQuoteContent;
    //刷新时间
    protected long refreshTime;
    //消息附带用户信息
    protected IMUser imUser;

    /**
     * The hook runs inside this constructor, before any subclass field initializers or constructor
     * body. An override should therefore only set bodyType, for example through
     * setBodyType(String), and not read subclass fields, which still hold default values.
     */
    public IMessageBody() {
        //由子类设置消息体类型
        setBodyType();
    }

    /**
     * 获取消息体类型，由子类设置
     */
    public String getBodyType() {
        return bodyType;
    }


    /**
     * 获取消息摘要，懒加载
     */
    public String getDigest() {
        // Only a non-null result is cached, so if getMessageDigest returns null the next call
        // computes it again. Once a digest is stored, later changes to the body do not update it.
        if (digest == null) {
            digest = getMessageDigest();
        }
        return digest;
    }

    public IMentionedInfo getIMentionedInfo() {
        return iMentionedInfo;
    }


    /**
     * 获取消息附带的用户
     */
    public IMUser getImUser() {
        return imUser;
    }

    public MisQuoteContent getMisQuoteContent() {
        return misQuoteContent;
    }


    /**
     * 获取纯文本摘要。
     *
     * @return 消息body的纯文本摘要
     */
    public String getPlainText() {
        // Bypasses the digest cache and calls getMessageDigest on every call.
        return getMessageDigest();
    }


    /**
     * 获取刷新时间
     */
    public long getRefreshTime() {
        return refreshTime;
    }

    public IMentionedInfo getiMentionedInfoRong() {
        if (iMentionedInfo != null && iMentionedInfo.getType() == IMentionedInfo.MentionedType.ALL &&
                iMentionedInfo.getUserIdList() != null && iMentionedInfo.getUserIdList().size() < 1) {
            return null;
        }

        return iMentionedInfo;
    }

    /**
     * If @ list has single user(not @ all)
     */
    public boolean isMentionInfoHasSingleUser() {
        // True only when mention info exists and its unread single-mention count is above zero;
        // null info gives false.
        return iMentionedInfo != null && iMentionedInfo.getUnreadSingleMetionedUserCount() > 0;
    }


    /**
     * 获取消息摘要，针对不同消息类型有不同摘要，纯虚
     */
    protected abstract String getMessageDigest();

    /**
     * 撤回状态变化时回调
     */
    public void onRecallStateChange(IMessage message) {
    }

    /**
     * 设置消息类型，纯虚
     */
    protected abstract void setBodyType();

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }


    public void setIMentionedInfo(IMentionedInfo iMentionedInfo) {
        this.iMentionedInfo = iMentionedInfo;
    }

    public void setImUser(IMUser imUser) {
        this.imUser = imUser;
    }

    public void setMisQuoteContent(MisQuoteContent misQuoteContent) {
        this.misQuoteContent = misQuoteContent;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
