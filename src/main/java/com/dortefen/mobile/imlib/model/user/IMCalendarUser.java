/*
 * Holds a user's id, name and avatar, and moves them between JSON and Android parcels. toJson and
 * fromJson map the three fields to the keys userId, userName and avatar. writeToParcel and the
 * Parcel constructor, reached through CREATOR, carry the same three strings in a fixed order.
 */
package com.dortefen.mobile.imlib.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class IMCalendarUser implements Parcelable {



    /**
     * userId : string
     * userName : string
     * avatar : string
     */

    private String userId;
    private String userName;
    private String avatar;

    /**
     * Returns null both for null input and when a put throws. A null field leaves its key out,
     * since JSONObject.put with a null value removes the mapping.
     */
    public static JSONObject toJson(IMCalendarUser imCalendarUser){
        try {
            if(imCalendarUser != null){
                JSONObject calendarEntityObject = new JSONObject();
                calendarEntityObject.put("userId", imCalendarUser.userId);
                calendarEntityObject.put("userName", imCalendarUser.userName);
                calendarEntityObject.put("avatar", imCalendarUser.avatar);
                return calendarEntityObject;
            }
        }catch (Exception e){
            e.printStackTrace();;
        }
        return null;
    }

    /**
     * Null input gives null. optString yields an empty string for a missing key, so a user sent
     * with a null name comes back with userName equal to "".
     */
    public static IMCalendarUser fromJson(JSONObject jsonObject) {
        IMCalendarUser imCalendarUser = null;
        if(jsonObject != null){
            imCalendarUser = new IMCalendarUser();
            imCalendarUser.userId = jsonObject.optString("userId");
            imCalendarUser.userName = jsonObject.optString("userName");
            imCalendarUser.avatar = jsonObject.optString("avatar");
        }
        return imCalendarUser;
    }

    public IMCalendarUser(){

    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order userId, userName, avatar must match the reads in the Parcel constructor.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
    }

    protected IMCalendarUser(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.avatar = in.readString();
    }

    public static final Creator<IMCalendarUser> CREATOR = new Creator<IMCalendarUser>() {
        @Override
        public IMCalendarUser createFromParcel(Parcel source) {
            return new IMCalendarUser(source);
        }

        @Override
        public IMCalendarUser[] newArray(int size) {
            return new IMCalendarUser[size];
        }
    };
}
