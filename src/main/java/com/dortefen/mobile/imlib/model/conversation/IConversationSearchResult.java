/*
 * Pairs a conversation with a match count as a Parcelable search hit, so it can be passed through
 * Android Bundles and Intents. writeToParcel writes the conversation and then the count, and the
 * Parcel constructor reads them back in that same order, so a new field has to be added to both in
 * step.
 */
package com.dortefen.mobile.imlib.model.conversation;

import android.os.Parcel;
import android.os.Parcelable;

public class IConversationSearchResult implements Parcelable {

    private IConversation iConversation;

    private int mMatchCount;

    public IConversation getiConversation() {
        return iConversation;
    }

    public int getmMatchCount() {
        return mMatchCount;
    }

    public void setiConversation(IConversation iConversation) {
        this.iConversation = iConversation;
    }

    public void setmMatchCount(int mMatchCount) {
        this.mMatchCount = mMatchCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.iConversation, flags);
        dest.writeInt(this.mMatchCount);
    }

    public IConversationSearchResult() {
    }

    protected IConversationSearchResult(Parcel in) {
        // Uses IConversation's class loader so the nested Parcelable's CREATOR can be found when
        // it is unmarshalled.
        this.iConversation = in.readParcelable(IConversation.class.getClassLoader());
        this.mMatchCount = in.readInt();
    }

    /**
     * Android rebuilds instances through this field, so it must stay public static final and named
     * CREATOR.
     */
    public static final Creator<IConversationSearchResult> CREATOR = new Creator<IConversationSearchResult>() {
        @Override
        public IConversationSearchResult createFromParcel(Parcel source) {
            return new IConversationSearchResult(source);
        }

        @Override
        public IConversationSearchResult[] newArray(int size) {
            return new IConversationSearchResult[size];
        }
    };
}
