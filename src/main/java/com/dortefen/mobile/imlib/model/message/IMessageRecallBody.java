/*
 * Describes a recalled message and moves it through a Parcel in a fixed field order.
 * getMessageDigest prefers the carried text and otherwise builds a notice from recallName.
 * hasReEdit decides whether re-editing is offered.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * A recalled message: the notice text (or who recalled it, for the user's own recall), the recalled text, and whether it can be edited again.
 */
public class IMessageRecallBody extends IMessageBody {
    private String recallName;
    private String text;
    private String targetMessage;
    private boolean hasReEdit;

    public IMessageRecallBody() {
    }

    protected IMessageRecallBody(Parcel in) {
        recallName = in.readString();
        text = in.readString();
        targetMessage = in.readString();
        // hasReEdit travels as an int. Only 1 means true; any other value, including 0, reads as
        // false.
        hasReEdit = in.readInt() == 1;
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:RecallMsg";
    }

    @Override
    protected String getMessageDigest() {
        // Example: with text null or "" and recallName "Admin", the result is "Admin撤回一条消息". If
        // recallName is also null, it is "撤回一条消息". A non-empty text is returned unchanged.
        return TextUtils.isEmpty(text) ? (recallName == null ? "" : recallName) + "撤回一条消息" : text;
    }

    public String getRecallName() {
        return recallName;
    }

    public void setRecallName(String recallName) {
        this.recallName = recallName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetMessage() {
        return targetMessage;
    }

    public void setTargetMessage(String targetMessage) {
        this.targetMessage = targetMessage;
    }

    /**
     * Returns hasReEdit exactly as setHasReEdit or the Parcel constructor left it.
     */
    public boolean isCanShowEdit() {
        return hasReEdit;
    }

    public void setHasReEdit(boolean hasReEdit) {
        this.hasReEdit = hasReEdit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recallName);
        dest.writeString(text);
        dest.writeString(targetMessage);
        // Written as 1 or 0 to match the int read in the Parcel constructor.
        dest.writeInt(hasReEdit ? 1 : 0);
        dest.writeParcelable(imUser, flags);
    }

    public static final Creator<IMessageRecallBody> CREATOR = new Creator<IMessageRecallBody>() {
        @Override
        public IMessageRecallBody createFromParcel(Parcel source) {
            return new IMessageRecallBody(source);
        }

        @Override
        public IMessageRecallBody[] newArray(int size) {
            return new IMessageRecallBody[size];
        }
    };
}
