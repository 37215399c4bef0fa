/*
 * Mutable model of a schedule being created or edited: topic, times, description, participants,
 * reminders, repeat rule, default book, publicity, room bookings and group details. Identity rests
 * on scheduleId alone, so equals and hashCode ignore every other field. The list fields start as
 * empty ArrayLists, which lets the Parcel constructor fill them in place. writeToParcel and the
 * Parcel constructor must keep the same field order, with group fields, targetSource and userConf
 * last.
 */
package com.dortefen.mis.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.job.remind.RepeatEnum;
import com.dortefen.mis.schedule.model.book.ScheduleBook;

import java.util.ArrayList;

/**
 * 创建日程model
 */
public class MakeSchedule implements Parcelable, Cloneable {

    /**
     * 日程id
     */
    public String scheduleId;

    /**
     * 主题
     */
    public String topic;
    /**
     * 会议名称
     */
    public String realName;

    /**
     * 地点
     */
    public String meetingRoom;


    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 描述
     */
    public String description;

    /**
     * 日程类型
     */
    public int type = 1;

    /**
     * 参与人列表
     */
    public ArrayList<AttendeeModel> participantList = new ArrayList<>();


    /**
     * 闹铃时间
     */
    public ArrayList<TimePeriod> reminds = new ArrayList<>();

    /**
     * 重复事件
     */
    public RepeatEnum repeat = new RepeatEnum(RepeatEnum.REPEAT_NONE);

    /**
     * 默认日历
     */
    public ScheduleBook defaultBook;

    /**
     * 公开程度
     */
    public int authorityLimit = BookPublicityEnum.BUSY.getValue();

    /**
     * 会议室信息
     */
    public ArrayList<ConfOfficeBean> confOffice = new ArrayList<>();

    /**
     * Fields keep their initializer defaults: type 1, empty lists, a REPEAT_NONE repeat rule and
     * the BUSY publicity value.
     */
    public MakeSchedule() {
        super();
    }


    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MakeSchedule) {
            // Two schedules that both still have a null scheduleId compare equal, because
            // TextUtils.equals treats two nulls as equal.
            return TextUtils.equals(((MakeSchedule) obj).scheduleId, scheduleId);
        } else {
            // For any other type or null this falls back to Object.equals, which returns false.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only scheduleId to stay consistent with equals; null hashes to 0.
        return scheduleId == null ? 0 : scheduleId.hashCode();
    }

    @Override
    public String toString() {
        // Omits scheduleId, description, reminders, repeat, book and group fields; participants
        // print with Object's default text because AttendeeModel does not override toString.
        return "MakeSchedule{" +
                "topic='" + topic + '\'' +
                ", realName='" + realName + '\'' +
                ", location='" + meetingRoom + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", type=" + type +
                ", participantList=" + participantList +
                '}';
    }

    /**
     * 群聊id
     */
    public String groupId;
    /**
     * 群聊名称
     */
    public String groupName;
    /**
     * 群聊头像
     */
    public String groupAvatar;
    /**
     * 日程来源
     */
    public int targetSource;

    public String userConf;


    /////////////////////////// Parcelable ////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; the Parcel constructor below reads the same sequence.
        dest.writeString(this.scheduleId);
        dest.writeString(this.topic);
        dest.writeString(this.realName);
        dest.writeString(this.meetingRoom);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeTypedList(this.participantList);
        dest.writeTypedList(this.reminds);
        // writeParcelable records the object's class as well, so the reader needs a matching class
        // loader, supplied at the read side.
        dest.writeParcelable(this.repeat, flags);
        dest.writeParcelable(this.defaultBook, flags);
        dest.writeInt(this.authorityLimit);
        dest.writeTypedList(this.confOffice);

        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.groupAvatar);
        dest.writeInt(this.targetSource);
        dest.writeString(this.userConf);
    }

    public MakeSchedule(Parcel in) {
        // Reads in exactly the order writeToParcel wrote.
        this.scheduleId = in.readString();
        this.topic = in.readString();
        this.realName = in.readString();
        this.meetingRoom = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.type = in.readInt();
        this.description = in.readString();
        // readTypedList fills the list already created by the field initializer, so these three
        // lists must be non-null before this point.
        in.readTypedList(this.participantList, AttendeeModel.CREATOR);
        in.readTypedList(this.reminds, TimePeriod.CREATOR);
        // If null was written, the default REPEAT_NONE rule is replaced by null here.
        this.repeat = in.readParcelable(RepeatEnum.class.getClassLoader());
        this.defaultBook = in.readParcelable(ScheduleBook.class.getClassLoader());
        this.authorityLimit = in.readInt();
        in.readTypedList(this.confOffice, ConfOfficeBean.CREATOR);

        this.groupId = in.readString();
        this.groupName = in.readString();
        this.groupAvatar = in.readString();
        this.targetSource = in.readInt();
        this.userConf = in.readString();
    }

    /**
     * Rebuilds a MakeSchedule through the Parcel constructor.
     */
    public static final Creator<MakeSchedule> CREATOR = new Creator<MakeSchedule>() {
        @Override
        public MakeSchedule createFromParcel(Parcel source) {
            return new MakeSchedule(source);
        }

        @Override
        public MakeSchedule[] newArray(int size) {
            return new MakeSchedule[size];
        }
    };
    /////////////////////////// Parcelable ////////////////////////////////

}
