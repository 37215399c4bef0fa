/*
 * Message body that wraps a Card together with a type string and an app id, and supplies the body
 * type constant and a preview digest to the message layer. It crosses a Parcel in the order type,
 * appId, card, then the inherited imUser. The Parcel constructor delegates to readFromParcel, so
 * the read order lives in one place.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class IMessageDynamicCardBody extends IMessageBody implements Parcelable {
    private String type;
    private String appId;
    private Card card;

    public String getAppId() {
        return appId;
    }

    public Card getCard() {
        return card;
    }

    @Override
    protected String getMessageDigest() {
        // A missing card is treated like a card with no push data.
        String pushData = card == null ? "" : card.getPushData();
        // Falls back to a fixed card-message label: push data "x" gives "x", while null or ""
        // gives the label.
        return TextUtils.isEmpty(pushData) ? "[卡片消息]" : pushData;
    }

    public String getType() {
        return type;
    }

    public IMessageDynamicCardBody() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(appId);
        parcel.writeParcelable(card, i);
        // imUser comes from IMessageBody and is written last, so readFromParcel must read it last.
        parcel.writeParcelable(imUser, i);
    }

    public void readFromParcel(Parcel in) {
        type = in.readString();
        appId = in.readString();
        card = in.readParcelable(Card.class.getClassLoader());
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    protected void setBodyType() {
        // Fixed body type string that marks interactive card messages.
        bodyType = "MIS:cardInteractive";
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static final Creator<IMessageDynamicCardBody> CREATOR = new Creator<IMessageDynamicCardBody>() {
        @Override
        public IMessageDynamicCardBody createFromParcel(Parcel in) {
            return new IMessageDynamicCardBody(in);
        }

        @Override
        public IMessageDynamicCardBody[] newArray(int size) {
            return new IMessageDynamicCardBody[size];
        }
    };

    protected IMessageDynamicCardBody(Parcel in) {
        readFromParcel(in);
    }
}
