/*
 * Holds a message's urgency data: a last update time and a list of Urgency entries, one per user.
 * The data is read from JSON through Gson field names and passed between Android components as a
 * Parcel. Each entry records whether that user has read the urgent notice and whether a pop-up is
 * shown. The getters split the list into read and unread entries, either as Urgency objects or as
 * IMUser copies. containsSelf checks whether the current user is among the entries.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.widget.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgExtension implements Parcelable {

    /**
     * Reads the time and then the typed list, in the same order writeToParcel writes them.
     * urgencyList is assigned before the read, so it is non-null after this constructor even when
     * the read throws and the exception is only printed.
     */
    protected MsgExtension(Parcel in) {
        lastUpdateTime = in.readLong();
        try {
            urgencyList = new ArrayList<>();
            in.readTypedList(urgencyList, Urgency.CREATOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Creator<MsgExtension> CREATOR = new Creator<MsgExtension>() {
        @Override
        public MsgExtension createFromParcel(Parcel in) {
            return new MsgExtension(in);
        }

        @Override
        public MsgExtension[] newArray(int size) {
            return new MsgExtension[size];
        }
    };

    /**
     * Asks IMUserHelper about each entry's user id and stops at the first match.
     */
    public boolean containsSelf(){
        // Returns false when urgencyList is null, like the empty result of the list getters.
        if (urgencyList == null)
            return false;
        for (Urgency urgency: urgencyList){
            if (IMUserHelper.getInstance().isCurrentUser(urgency.getUserId()))
                return true;
        }
        return false;
    }

    public static class Urgency implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order notify, status, userId, userName, userSource must match the read
            // order in the Parcel constructor below.
            dest.writeInt(notify);
            dest.writeInt(status);
            dest.writeString(userId);
            dest.writeString(userName);
            dest.writeInt(userSource);
        }

        protected Urgency(Parcel in) {
            notify = in.readInt();
            status = in.readInt();
            userId = in.readString();
            userName = in.readString();
            userSource = in.readInt();
        }

        public static final Creator<Urgency> CREATOR = new Creator<Urgency>() {
            @Override
            public Urgency createFromParcel(Parcel in) {
                return new Urgency(in);
            }

            @Override
            public Urgency[] newArray(int size) {
                return new Urgency[size];
            }
        };

        public int getStatus() {
            return status;
        }

        /**
         * Status 1 means read and 0 means not read; any other value counts as neither, so such an
         * entry appears in none of the read or unread lists.
         */
        public boolean isRead(){
            return status == 1;
        }

        public boolean isNotRead(){
            return status == 0;
        }


        public String getUserId() {
            return userId;
        }

        @SerializedName("notify")
        private int notify;

        /**
         * notify 0 means no pop-up and 1 means a pop-up; any other value makes both checks false.
         */
        public boolean isNotPopWindow(){
            return notify == 0;
        }

        public boolean isPopWindow(){
            return notify == 1;
        }


        @SerializedName("status")
        private int status;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_name")
        private String userName = "";
        @SerializedName("user_source")
        private int userSource;

        @Override
        public String toString() {
            return "Urgency{" +
                    "notify=" + notify +
                    ", status=" + status +
                    ", userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userSource=" + userSource +
                    '}';
        }

        public String getUserName() {
            return userName;
        }

        public int getUserSource() {
            return userSource;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserSource(int userSource) {
            this.userSource = userSource;
        }

        /**
         * Builds a new IMUser that carries only this entry's id, name and source; its other fields
         * keep their defaults.
         */
        public IMUser translateToImUser(){
            IMUser imUser = new IMUser();
            imUser.id = userId;
            imUser.username = userName;
            imUser.source = userSource;
            return imUser;
        }
    }

    @SerializedName("last_update_time")
    private long lastUpdateTime;



    @SerializedName("urgency")
    private List<Urgency> urgencyList;

    /**
     * These fields hold the latest results of getUrgentReadList and getUrgentNotReadList. Each
     * call replaces its field with a fresh list, so a list returned earlier is not updated.
     */
    ArrayList<Urgency> urgencyReadList = new ArrayList<>();
    ArrayList<Urgency> urgencyUnReadList = new ArrayList<>();

    /**
     * 获取已读 urgency list
     */
    public ArrayList<Urgency> getUrgentReadList() {
        urgencyReadList = new ArrayList<>();
        // Filters the stored list and keeps its order; for example, statuses 1, 0, 1 give the
        // first and third entries here.
        if (ListUtils.notEmpty(getUrgencyList())) {
            for (Urgency urgency : getUrgencyList()) {
                if (urgency.isRead()) {
                    urgencyReadList.add(urgency);
                }
            }
            return urgencyReadList;
        } else {
            return urgencyReadList;
        }
    }


    /**
     * 获取未读 urgency list
     */
    public ArrayList<Urgency> getUrgentNotReadList() {
        urgencyUnReadList = new ArrayList<>();
        if (ListUtils.notEmpty(getUrgencyList())) {
            for (Urgency urgency : getUrgencyList()) {
                if (urgency.isNotRead()) {
                    urgencyUnReadList.add(urgency);
                }
            }
            return urgencyUnReadList;
        } else {
            return urgencyUnReadList;
        }
    }

    /**
     * 获取未读 user list
     */
    public ArrayList<IMUser> getUrgentUnReadUserList() {
        // Unlike the two methods above, this builds its result in a local list and does not keep
        // it in a field.
        ArrayList<IMUser> urgentNotReadUserList = new ArrayList<>();
        if (ListUtils.notEmpty(getUrgencyList())) {

            for (Urgency urgency : getUrgencyList()) {
                if (urgency.isNotRead()) {
                    urgentNotReadUserList.add(urgency.translateToImUser());
                }
            }
        }
        return urgentNotReadUserList;
    }

    /**
     * 获取已读 user list
     */
    public ArrayList<IMUser> getUrgentReadUserList() {
        ArrayList<IMUser> urgentReadUserList = new ArrayList<>();
        if (ListUtils.notEmpty(getUrgencyList())) {

            for (Urgency urgency : getUrgencyList()) {
                if (urgency.isRead()) {
                    urgentReadUserList.add(urgency.translateToImUser());
                }
            }
        }
        return urgentReadUserList;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<Urgency> getUrgencyList() {
        return urgencyList;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setUrgencyList(List<Urgency> urgencyList) {
        this.urgencyList = urgencyList;
    }


    @Override
    public String toString() {
        return "MsgExtension{" +
                "lastUpdateTime=" + lastUpdateTime +
                ", urgencyList=" + urgencyList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastUpdateTime);
        try {
            // writeTypedList records the list length before the items, which readTypedList in the
            // Parcel constructor depends on.
            dest.writeTypedList(urgencyList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
