/*
 * Holds the text of a group announcement message. make and the private constructor set the content
 * directly, setBodyType tags the body "MIS:GroupNoticeMsg", and both the digest and getPlainText
 * return the same fixed announcement label instead of the content. Parceling writes content then
 * the inherited imUser, read back in that order.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 群公告消息
 *
 */
public class IMessageGroupNoticeBody extends IMessageBody implements Parcelable {

    private String content;

    @Override
    protected void setBodyType() {
        bodyType = "MIS:GroupNoticeMsg";
    }

    @Override
    protected String getMessageDigest() {
        return "[群公告]";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 根据消息内容构造IMessageGroupNoticeBody
     *
     * @param content 群公告消息内容
     */
    public static IMessageGroupNoticeBody make(@NonNull String content) {
        // The content is only annotated @NonNull; nothing here checks it at runtime.
        return new IMessageGroupNoticeBody(content);
    }

    /**
     * Overrides the base plain text with the label, so the announcement text itself does not
     * appear in plain-text output.
     */
    @Override
    public String getPlainText() {
        return "[群公告]";
    }

    public IMessageGroupNoticeBody() {
    }

    private IMessageGroupNoticeBody(@NonNull String content) {
        this.content = content;
    }

    public static final Creator<IMessageGroupNoticeBody> CREATOR = new Creator<IMessageGroupNoticeBody>() {
        @Override
        public IMessageGroupNoticeBody createFromParcel(Parcel source) {
            return new IMessageGroupNoticeBody(source);
        }

        @Override
        public IMessageGroupNoticeBody[] newArray(int size) {
            return new IMessageGroupNoticeBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.imUser, flags);
    }

    protected IMessageGroupNoticeBody(Parcel in) {
        this.content = in.readString();
        // imUser is inherited and restored with IMUser's class loader, after the content as it was
        // written.
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }
}
