/*
 * Carries a location message's place between components. The Parcel constructor and writeToParcel
 * both move imLocation first and then the inherited imUser, in that order. getMessageDigest turns
 * the place's name into a one-line preview.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * Location body: the place (name, address, coordinates, snapshot) in imLocation.
 */
public class IMessageLocationBody extends IMessageBody {
    public IMLocation imLocation;

    public IMessageLocationBody(IMLocation imLocation) {
        this.imLocation = imLocation;
    }

    protected IMessageLocationBody(Parcel in) {
        // The reads must mirror writeToParcel's order, imLocation and then imUser. Swapping either
        // pair would misread both values.
        imLocation = in.readParcelable(IMLocation.class.getClassLoader());
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:LocationMsg";
    }

    @Override
    protected String getMessageDigest() {
        // Example: the name "Central Park" gives "[位置]Central Park". A null imLocation or a null
        // name gives just "[位置]".
        return "[位置]" + (imLocation == null || imLocation.name == null ? "" : imLocation.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(imLocation, flags);
        dest.writeParcelable(imUser, flags);
    }

    public static final Creator<IMessageLocationBody> CREATOR = new Creator<IMessageLocationBody>() {
        @Override
        public IMessageLocationBody createFromParcel(Parcel source) {
            return new IMessageLocationBody(source);
        }

        @Override
        public IMessageLocationBody[] newArray(int size) {
            return new IMessageLocationBody[size];
        }
    };
}
