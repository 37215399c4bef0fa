/*
 * Parcelable pair of title and content strings, so it can be put into an Intent or Bundle.
 */
package com.telnetor.sdk.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetailModel implements Parcelable {
    public String title;
    public String content;

    public OrderDetailModel() {

    }

    /**
     * Reads fields in the same order that writeToParcel writes them. Changing one order without
     * the other swaps title and content.
     */
    protected OrderDetailModel(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<OrderDetailModel> CREATOR = new Creator<OrderDetailModel>() {
        @Override
        public OrderDetailModel createFromParcel(Parcel in) {
            return new OrderDetailModel(in);
        }

        @Override
        public OrderDetailModel[] newArray(int size) {
            return new OrderDetailModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }
}
