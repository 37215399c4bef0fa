/*
 * Stores one schedule entry in public fields, mostly strings and int codes, and implements
 * IPersonSchedule over them; PPersonSchedule extends it with display data. Start, end and
 * repeat-end times are kept as strings and parsed to long on every read, falling back to 0 when
 * the text does not parse. For passing between Android components, writeToParcel writes a fixed
 * sequence of fields and the Parcel constructor reads the same sequence back, and CREATOR calls
 * that constructor. The write and read sides must therefore always be changed together.
 */
package com.dortefen.mis.schedule.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类和 {@link PPersonSchedule} 最大的区别是，其为日程的唯一标示实体类。
 */
public class DPersonSchedule implements IPersonSchedule, Parcelable, Serializable {
    /**
     * 是否接受事件
     */
    public int acceptResult;

    /**
     * 日程操作权限配置串
     */
    public ArrayList<String> permissionList;

    /**
     * Cached text form of permissionList, filled lazily by getPermissionsStr and never cleared in
     * this class.
     */
    private String permissionsStr;

    @Override
    public int getAcceptResult() {
        return acceptResult;
    }

    @Override
    public String getAuthorityLimit() {
        return authorityLimit;
    }

    @Override
    public String getBookName() {
        return bookName;
    }

    @Override
    public int getBookType() {
        return bookType;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public String getCurrentOwnerId() {
        return currentOwnerId;
    }

    @Override
    public String getCurrentOwnerOaName() {
        return currentOwnerOaName;
    }

    @Override
    public String getCurrentOwnerRealname() {
        return currentOwnerRealname;
    }

    @Override
    public int getCurrentUserBookRole() {
        return currentUserBookRole;
    }

    @Override
    public int getCurrentUserRole() {
        // Codes 1 to 5 match the Role constants, from OWNER to VISITOR.
        return currentUserRole;
    }

    @Override
    public int getDataSource() {
        return dataSource;
    }

    @Override
    public String getDetailColor() {
        return detailColor;
    }

    @Override
    public long getEndTime() {
        long endTimeLong = 0;
        try {
            // For "1700000000000" this returns 1700000000000; the default empty string, null or
            // any non-digit text throws NumberFormatException and leaves 0.
            endTimeLong = Long.parseLong(endTime);
        } catch (NumberFormatException e) {
            // 无法解析时返回 0
        }
        return endTimeLong;
    }

    @Override
    public List<String> getExcludeDates() {
        return excludeDates;
    }

    @Override
    public String getId() {
        // Defaults to "0"; PPersonSchedule.compareTo parses this value as a long.
        return id;
    }

    @Override
    public int isExpired() {
        // Returns 0 until set, since the field has no initializer; set values are the codes 1 and
        // 2.
        return isExpired;
    }

    @Override
    public int isOwnSchedule() {
        // Same int scheme: 1 for owner, 2 for not, 0 until set.
        return isOwnSchedule;
    }

    @Override
    public String getOwnerId() {
        return ownerId;
    }

    @Override
    public String getOwnerOaName() {
        return ownerOaName;
    }

    @Override
    public String getOwnerRealName() {
        return ownerRealname;
    }

    public String getPermissionsStr() {
        // Built once from the list's toString, so a list of "a" and "b" gives "[a, b]"; later list
        // changes are not reflected while the cached text is non-empty.
        if (TextUtils.isEmpty(permissionsStr)) {
            permissionsStr = permissionList.toString();
        }
        return permissionsStr;
    }

    @Override
    public long getRepeatEndTime() {
        long repeatEndTimeLong = 0;
        try {
            // repeatEndTime has no initializer, so it starts null; Long.parseLong(null) also
            // throws NumberFormatException, giving 0.
            repeatEndTimeLong = Long.parseLong(repeatEndTime);
        } catch (NumberFormatException e) {
            // 无法解析时返回 0
        }
        return repeatEndTimeLong;
    }

    @Override
    public int getRepeatEvent() {
        // 0 means no repeat; PPersonSchedule.isRepeat treats any other value as repeating.
        return repeatEvent;
    }

    @Override
    public long getStartTime() {
        // Parsed again on every call rather than cached, so a later setStartTime is seen at once.
        long startTimeLong = 0;
        try {
            startTimeLong = Long.parseLong(startTime);
        } catch (NumberFormatException e) {
            // 无法解析时返回 0
        }

        return startTimeLong;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setAcceptResult(int acceptResult) {
        this.acceptResult = acceptResult;
    }

    @Override
    public void setAuthorityLimit(String authorityLimit) {
        this.authorityLimit = authorityLimit;
    }

    @Override
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    @Override
    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public void setCurrentOwnerId(String currentOwnerId) {
        this.currentOwnerId = currentOwnerId;
    }

    @Override
    public void setCurrentOwnerOaName(String currentOwnerOaName) {
        this.currentOwnerOaName = currentOwnerOaName;
    }

    @Override
    public void setCurrentOwnerRealname(String currentOwnerRealname) {
        this.currentOwnerRealname = currentOwnerRealname;
    }

    @Override
    public void setCurrentUserBookRole(int currentUserBookRole) {
        this.currentUserBookRole = currentUserBookRole;
    }

    @Override
    public void setCurrentUserRole(int currentUserRole) {
        this.currentUserRole = currentUserRole;
    }

    @Override
    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    @Override
    public void setEndTime(String endTime) {
        // Stored as given; getEndTime turns text that does not parse into 0.
        this.endTime = endTime;
    }

    @Override
    public void setExcludeDates(List<String> excludeDates) {
        // Keeps the caller's list itself.
        this.excludeDates = excludeDates;
    }

    @Override
    public void setExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setOwnSchedule(int isOwnSchedule) {
        this.isOwnSchedule = isOwnSchedule;
    }

    @Override
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void setOwnerOaName(String ownerOaName) {
        this.ownerOaName = ownerOaName;
    }

    @Override
    public void setOwnerRealName(String ownerRealname) {
        this.ownerRealname = ownerRealname;
    }

    @Override
    public void setRepeatEndTime(String repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    @Override
    public void setRepeatEvent(int repeatEvent) {
        this.repeatEvent = repeatEvent;
    }

    @Override
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /*******************************序列化******************************************************/

    public static final Creator<DPersonSchedule> CREATOR = new Creator<DPersonSchedule>() {
        // Android reads the CREATOR field when unparceling; each call delegates to the Parcel
        // constructor.
        @Override
        public DPersonSchedule createFromParcel(Parcel source) {
            return new DPersonSchedule(source);
        }

        @Override
        public DPersonSchedule[] newArray(int size) {
            // Returns an array of nulls for the Parcel framework to fill.
            return new DPersonSchedule[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor reads the same sequence, and
        // a change on one side only shifts every later read onto the wrong value. authorityLimit,
        // permissionList and permissionsStr are not written, so a rebuilt copy has them at their
        // initial values.
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.startTime);
        dest.writeInt(this.isExpired);
        dest.writeInt(this.isOwnSchedule);
        dest.writeInt(this.acceptResult);
        dest.writeString(this.topic);
        dest.writeString(this.ownerOaName);
        dest.writeString(this.ownerRealname);
        dest.writeString(this.ownerId);
        dest.writeString(this.endTime);
        dest.writeString(this.color);
        dest.writeInt(this.currentUserRole);
        // A null list is written as null and read back as null by createStringArrayList.
        dest.writeStringList(this.excludeDates);
        dest.writeString(this.repeatEndTime);
        dest.writeString(this.currentOwnerId);
        dest.writeString(this.currentOwnerOaName);
        dest.writeString(this.currentOwnerRealname);
        dest.writeInt(this.currentUserBookRole);
        dest.writeInt(this.dataSource);
        dest.writeInt(this.repeatEvent);
        dest.writeInt(bookType);
        dest.writeString(bookName);
        dest.writeString(detailColor);
    }

    /**
     * Leaves the field initializers in effect: id "0", type 1, bookType 1, dataSource and
     * repeatEvent 0, and most strings empty.
     */
    public DPersonSchedule() {
    }

    /**
     * The field initializers run first, then each written field is overwritten in writeToParcel's
     * order.
     */
    public DPersonSchedule(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.startTime = in.readString();
        this.isExpired = in.readInt();
        this.isOwnSchedule = in.readInt();
        this.acceptResult = in.readInt();
        this.topic = in.readString();
        this.ownerOaName = in.readString();
        this.ownerRealname = in.readString();
        this.ownerId = in.readString();
        this.endTime = in.readString();
        this.color = in.readString();
        this.currentUserRole = in.readInt();
        // Produces a new ArrayList, not the sender's list.
        this.excludeDates = in.createStringArrayList();
        this.repeatEndTime = in.readString();
        this.currentOwnerId = in.readString();
        this.currentOwnerOaName = in.readString();
        this.currentOwnerRealname = in.readString();
        this.currentUserBookRole = in.readInt();
        this.dataSource = in.readInt();
        this.repeatEvent = in.readInt();
        this.bookType = in.readInt();
        this.bookName = in.readString();
        this.detailColor = in.readString();
    }

    /**
     * 日程ID
     */
    public String id = "0";
    /**
     * 日程类型 1:时间段日程 2:全天日程
     */
    public int type = 1;
    /**
     * 开始时间
     */
    public String startTime = "";
    /**
     * 是否已经过期 1:过期 2:没有过期
     */
    public int isExpired;
    /**
     * 是否是拥有者 1:拥有者 2:非拥有者
     */
    public int isOwnSchedule;

    /**
     * 日程主题
     */
    public String topic = "";
    /**
     * 拥有者oa名
     */
    public String ownerOaName = "";
    /**
     * 拥有者realname
     */
    public String ownerRealname = "";
    /**
     * 拥有者ID
     */
    public String ownerId = "";
    /**
     * 结束时间
     */
    public String endTime = "";
    /**
     * 日程颜色
     */
    public String color = "";
    /**
     * 当前用户日程权限  1=拥有者 2=管理员 3=查看者  4=订阅人 5=游客
     */
    public int currentUserRole;
    /**
     * 排除的日期
     */
    public List<String> excludeDates;
    /**
     * 重复事件日程结束时间
     */
    public String repeatEndTime;
    /**
     * 当前用户拥有者ID
     */
    public String currentOwnerId;
    /**
     * 当前用户拥有者oa名
     */
    public String currentOwnerOaName;
    /**
     * 当前用户名
     */
    public String currentOwnerRealname;
    /**
     * 当前用户是否是该日历的创建人或者管理员
     */
    public int currentUserBookRole;
    /**
     * 数据来源
     */
    public int dataSource = 0;

    /**
     * 重复类型 0 不重复
     */
    public int repeatEvent = 0;

    /**
     * 日历类型
     */
    public int bookType = 1;

    /**
     * 日历名称
     */
    public String bookName = "";

    /**
     * 详情页的颜色
     */
    public String detailColor = "";

    /**
     * 日程是否授权 1：公开  2：隐藏
     */
    public String authorityLimit = "";

}
