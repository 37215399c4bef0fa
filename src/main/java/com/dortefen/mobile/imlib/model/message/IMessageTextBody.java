/*
 * Carries a plain text message: it supplies the text body tag and a one-line preview, and keeps a
 * quoted message's state in step when that message is recalled.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class IMessageTextBody extends IMessageBody implements Parcelable {

    private String content;


    @Override
    protected void setBodyType() {
        this.bodyType = "text";
    }

    public IMessageTextBody() {

    }

    public IMessageTextBody(String content) {
        this.content = content;
    }

    /**
     * Replaces each newline with a space so the preview stays on one line; "hi\nthere" becomes "hi
     * there". This is safe on null content because getContent substitutes a placeholder.
     */
    @Override
    protected String getMessageDigest() {
        return getContent().replaceAll("\\n", " ");
    }

    /**
     * Never returns null: missing content yields the fixed new-message placeholder, which the
     * digest relies on.
     */
    public String getContent() {
        return content == null ? "新消息" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static IMessageTextBody make(@NonNull String content) {
        return new IMessageTextBody(content);
    }

    /**
     * When the recalled message is the one this text quotes, its status is copied into the quote
     * so the quote reflects the change. Otherwise nothing happens, and a null quote is skipped.
     */
    @Override
    public void onRecallStateChange(IMessage mIMMessage) {
        if (misQuoteContent != null && (mIMMessage.getMessageId() == misQuoteContent.getQuoteMessageId())) {
            misQuoteContent.setQuoteMessageState(mIMMessage.getMessageStatus());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order content, mention info, sender must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.iMentionedInfo, flags);
        dest.writeParcelable(this.imUser, flags);
    }

    protected IMessageTextBody(Parcel in) {
        this.content = in.readString();
        this.iMentionedInfo = in.readParcelable(IMentionedInfo.class.getClassLoader());
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    public static final Creator<IMessageTextBody> CREATOR = new Creator<IMessageTextBody>() {
        @Override
        public IMessageTextBody createFromParcel(Parcel source) {
            return new IMessageTextBody(source);
        }

        @Override
        public IMessageTextBody[] newArray(int size) {
            return new IMessageTextBody[size];
        }
    };

    @Override
    public String toString() {
        return "IMessageTextBody{" +
                "content='" + content + '\'' +
                '}';
    }
}
