/*
 * Command body that pulls an integer sdkType and a string type out of its JSON data, and carries
 * them with the inherited name and data through a Parcel.
 */
package com.dortefen.mobile.imlib.model.message.customize;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.IMessageCommandBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWChatCommandBody extends IMessageCommandBody {
    private int sdkType;
    private String type;

    public MessageWChatCommandBody() {
    }

    public int getSdkType() {
        return sdkType;
    }

    public String getType() {
        return type;
    }

    @Override
    protected void parseData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            sdkType = jsonObject.optInt("sdkType");
            type = jsonObject.optString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(data);
        dest.writeInt(sdkType);
        dest.writeString(type);
    }

    protected MessageWChatCommandBody(Parcel in) {
        name = in.readString();
        data = in.readString();
        sdkType = in.readInt();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared with the base type, but it always builds a MessageWChatCommandBody from the Parcel.
     */
    public static final Parcelable.Creator<IMessageCommandBody> CREATOR = new Creator<IMessageCommandBody>() {
        @Override
        public IMessageCommandBody createFromParcel(Parcel source) {
            return new MessageWChatCommandBody(source);
        }

        @Override
        public IMessageCommandBody[] newArray(int size) {
            return new IMessageCommandBody[size];
        }
    };
}
