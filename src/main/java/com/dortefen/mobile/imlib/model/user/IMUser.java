/*
 * Models a chat participant, either a single user or a group chat, and serves it to chat and
 * search screens through IImUserInterface and ISearchBean. Instances are built from address-book
 * DContact records by from and toIMUsers, or rebuilt from a parcel, where writeToParcel and the
 * Parcel constructor must keep the same field order. Getters turn raw string codes into answers:
 * userStatus into a status label, sexual into a gender number, and chat into whether messages are
 * accepted. Initial letter, pinyin and the isContact answer are worked out on first use and then
 * kept in fields.
 */
package com.dortefen.mobile.imlib.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.app.chat.IImUserInterface;
import com.dortefen.mobile.imlib.util.UserTextUtils;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.router_base.addressbook.ItemType;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户. 作为消息发送者的实体类.
 */
public class IMUser implements Parcelable, IImUserInterface, ISearchBean {
    /**
     * 免打扰
     */
    private static final int DIS_COMMUNICATE = 1;
    /**
     * 可接收消息
     */
    private static final int COMMUNICATE = 0;
    private static final String STATUS_ONLINE = "在线";
    private static final String STATUS_OFFLINE = "离线";
    private static final String STATUS_BUSY = "忙碌";
    private static final String DEFAULT_AVATAR = "https://img.cdn.example/nowater/mis/small/n_v252e7a20cfa5b4989b5e97cfe3167d6ac.jpg";
    public static final Creator<IMUser> CREATOR = new Creator<IMUser>() {
        @Override
        public IMUser createFromParcel(Parcel source) {
            return new IMUser(source);
        }

        @Override
        public IMUser[] newArray(int size) {
            return new IMUser[size];
        }
    };
    /**
     * 管理员
     */
    public static final String ROLE_ADMINISTRATOR = "2";
    /**
     * 群主
     */
    public static final String ROLE_MASTER = "1";
    /**
     * 成员
     */
    public static final String ROLE_MEMBER = "3";
    /**
     * 陌生人
     */
    public static final String ROLE_STRANGER = "4";

    /**
     * 超级管理员
     */
    public static final String ROLE_SUPER_MASTER = "5";
    public String id;
    public int source; // 此用户在来源
    public String username; //用户名
    public String oaname; // 用户的真实名
    public String portraituri; //头像
    public String sexual; //性别
    public String mobile; //电话号码
    /**
     * Defaults to ROLE_MEMBER. isAdministrator is true only for ROLE_MASTER or ROLE_ADMINISTRATOR,
     * so ROLE_SUPER_MASTER does not count.
     */
    public String role = ROLE_MEMBER; //用户在组织的角色
    public String dutyId; //职位
    public String dutyName; //职位
    public String departId;//部门id
    public String departFullname;
    public String userStatus;//用户状态："0" 在线, "3" 忙碌, 其他为离线
    public boolean isGroup; //false登录用户， true 为群聊用户
    public int state; // 0 为在职
    public IMGroup group;
    public String pinyin;
    /**
     * 自定义属性.
     */
    public IMUserPart mIMUserPart;
    /**
     * Parceled by enum ordinal; see the Parcel constructor for how unknown ordinals are handled.
     */
    public ItemType dataType = ItemType.CONTACT; // 数据类型
    public String departname;
    public int num; // 部门的人数
    /**
     * 首字母. sortKey
     */
    private String initialLetter;
    public String position; // 职位的名字
    public String addressBook; // 为 "2" 时不在通讯录
    /**
     * 为 "2" 时不接受消息
     */
    public String chat;
    /**
     * Caches the isContact answer: -1 until first computed, then COMMUNICATE or DIS_COMMUNICATE.
     * It is not parceled, and the Parcel constructor resets it to -1.
     */
    private int communication = -1;

    public boolean hidePhone;
    public String dutyType;
    public int isAuth;
    public String sinature;//个性签名
    public String workerid;
    public String onBoardTime;
    public String onBoardDays;
    public String thisYear;
    public String exchange;
    public int needMagicPoint;
    public String magicPoint;
    public int needVouchers;
    public String vouchers;

    /**
     * Returns null when the contact's id or name is empty, and contact itself must not be null.
     * name becomes username, while oaname prefers contact.username and falls back to
     * contact.oaname; for example username "" and oaname "B" give "B".
     */
    public static IMUser from(DContact contact) {
        if (TextUtils.isEmpty(contact.id) || TextUtils.isEmpty(contact.name)) {
            return null;
        }
        IMUser imUser = new IMUser(contact.name);
        imUser.id = contact.id;
        imUser.sexual = contact.gender;
        imUser.portraituri = contact.portraituri;
        imUser.oaname = !TextUtils.isEmpty(contact.username) ? contact.username : contact.oaname;
        imUser.mobile = contact.cellphone;
        imUser.dutyId = contact.duty_id; // 职位
        imUser.dutyName = contact.dutyname;
        imUser.departId = contact.departid;
        imUser.departFullname = contact.departfullname;
        imUser.chat = contact.chat;
        imUser.userStatus = contact.userStatus;
        imUser.position = contact.position;
        imUser.onBoardDays = contact.onBoardDays;
        imUser.thisYear = contact.thisYear;
        imUser.exchange = contact.exchange;
        imUser.needMagicPoint = contact.needMagicPoint;
        imUser.magicPoint = contact.magicPoint;
        imUser.needVouchers = contact.needVouchers;
        imUser.vouchers = contact.vouchers;
        imUser.workerid = contact.workerid;
        imUser.onBoardTime = contact.onBoardTime;
        imUser.dutyType = contact.dutyType;

        return imUser;
    }

    /**
     * Returns null, not an empty list, for null or empty input; null contacts are skipped.
     */
    public static List<IMUser> toIMUsers(List<DContact> contacts) {
        if (contacts != null && contacts.size() > 0) {
            List<IMUser> imUsers = new ArrayList<>();

            for (DContact contact : contacts) {
                if (contact != null) {
                    imUsers.add(IMUser.from(contact));
                }
            }

            return imUsers;
        }

        return null;
    }

    public IMUser() {
    }

    public IMUser(String username) {
        this.username = username;
    }

    /**
     * "0" maps to the online label and "3" to busy. Null and any other code, such as "1", fall to
     * offline.
     */
    @Override
    public String getStatus() {
        if (userStatus == null) {
            return STATUS_OFFLINE;
        } else if ("0".equals(userStatus)) {
            return STATUS_ONLINE;
        } else if ("3".equals(userStatus)) {
            return STATUS_BUSY;
        } else {
            return STATUS_OFFLINE;
        }
    }

    /**
     * Only "0" gives 0; null or any other value, such as "1" or "", gives 1.
     */
    @Override
    public int getGender() {
        if ("0".equals(sexual)) {
            return 0;
        }
        return 1;
    }

    /**
     * 名字
     *
     * @return
     */
    @Override
    public String getUserName() {
        return username;
    }

    /**
     * OA名字
     *
     * @return
     */
    @Override
    public String getOaName() {
        return oaname;
    }

    /**
     * 头像
     */
    @Override
    public String getPortraituri() {
        return portraituri;
    }

    /**
     * id
     *
     * @return
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * 名字首字母
     *
     * @return
     */
    @Override
    public String getInitialLetter() {
        // Computed lazily by UserTextUtils, which receives this user. If initialLetter is still
        // null afterwards, the method returns null.
        if (initialLetter == null) {
            UserTextUtils.setUserInitialLetter(IMUser.this);
        }
        return initialLetter;
    }

    /**
     * 名字拼音全拼
     *
     * @return
     */
    public String getNamePinyin() {
        // The pinyin of username is kept in pinyin. An empty result is not treated as cached, so
        // it is computed again on the next call.
        if (!TextUtils.isEmpty(pinyin)) {
            return pinyin;
        } else {
            pinyin = UserTextUtils.getPingYin(username);
            return pinyin;
        }
    }

    @Override
    public boolean isContact() {
        // Once set, the cached value wins, so later changes to chat do not change the answer until
        // the object is rebuilt.
        if (communication != -1) {
            return communication == COMMUNICATE;
        }
        // No chat code means messages are accepted; only "2" turns them off.
        if (chat == null) {
            communication = COMMUNICATE;
            return true;
        }
        if ("2".equals(chat)) {
            communication = DIS_COMMUNICATE;
        } else {
            communication = COMMUNICATE;
        }
        return communication == COMMUNICATE;
    }

    /**
     * 通讯录
     *
     * @return
     */
    @Override
    public boolean inAddressBook() {
        // Null counts as not in the address book, as does "2". Any other value, including "",
        // counts as in it.
        return addressBook != null && !"2".equals(addressBook);
    }

    /**
     * 头像类型
     *
     * @return
     */
    @Override
    public boolean isDefaultAvatar() {
        // Group chats never use the default avatar. For a user, a null portrait or the username 单聊
        // counts as default; otherwise the portrait must equal DEFAULT_AVATAR exactly.
        if(isGroup){
            return false;
        }
        if (portraituri == null) {
            return true;
        }
        if(TextUtils.equals("单聊",username)){
            return true;
        }
        return DEFAULT_AVATAR.equals(portraituri);
    }

    /**
     * 是否是管理员
     *
     * @return
     */
    @Override
    public boolean isAdministrator() {
        return ROLE_MASTER.equals(role) || ROLE_ADMINISTRATOR.equals(role);
    }

    /**
     * 是否总部
     *
     * @return
     */
    @Override
    public boolean isHeadquarters() {
        // Only dutyType "1" counts; null and other values give false.
        return "1".equals(dutyType);
    }

    public boolean isOnTheJob() {
        return state == 0; // 等于0 为在职人员
    }

    @Override
    public SearchBean getSearchBean() {
        // The display name is username with oaname appended in brackets when oaname is non-empty;
        // for example "A" and "B" give "A(B)".
        SearchBean bean = new SearchBean(id);
        bean.name = username;
        if (!TextUtils.isEmpty(oaname)) {
            bean.name += "(" + oaname + ")";
        }
        bean.avatarPath = portraituri;
        bean.content = departFullname;
        bean.phoneNumber = mobile;
        bean.userStatus = userStatus;
        // Messaging is allowed unless chat is "2". Function accounts recognised by
        // OfficialAccountHelper are denied whatever chat holds.
        bean.permission = !TextUtils.equals(chat, "2");

        if(OfficialAccountHelper.isFunctionAccount(id)){
            bean.permission =  false;
        }
        // extra keeps a reference to this user so a search result can lead back to it.
        bean.extra = this;
        return bean;
    }

    @Override
    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    /**
     * Equality uses only id, username, oaname and isGroup, each compared null-safely. hashCode
     * mixes the same four fields, so equal users hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IMUser imUser = (IMUser) o;

        if (isGroup != imUser.isGroup) return false;
        if (id != null ? !id.equals(imUser.id) : imUser.id != null) return false;
        if (username != null ? !username.equals(imUser.username) : imUser.username != null)
            return false;
        return oaname != null ? oaname.equals(imUser.oaname) : imUser.oaname == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain; for example, with id, username and oaname all null
        // and isGroup true, the result is 1.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (oaname != null ? oaname.hashCode() : 0);
        result = 31 * result + (isGroup ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes here is a contract with the Parcel constructor. Adding, removing
        // or moving a field on one side without the other shifts every later read.
        dest.writeString(this.id);
        dest.writeInt(this.source);
        dest.writeString(this.username);
        dest.writeString(this.oaname);
        dest.writeString(this.portraituri);
        dest.writeString(this.sexual);
        dest.writeString(this.mobile);
        dest.writeString(this.role);
        dest.writeString(this.dutyId);
        dest.writeString(this.dutyName);
        dest.writeString(this.departId);
        dest.writeString(this.departFullname);
        dest.writeString(this.userStatus);
        dest.writeByte(this.isGroup ? (byte) 1 : (byte) 0);
        // group and mIMUserPart may be null; writeParcelable accepts null and readParcelable then
        // returns null.
        dest.writeParcelable(this.group, flags);
        dest.writeParcelable(this.mIMUserPart, flags);
        dest.writeString(this.initialLetter);
        dest.writeString(this.addressBook);
        dest.writeString(this.chat);
        dest.writeByte(this.hidePhone ? (byte) 1 : (byte) 0);
        dest.writeString(this.dutyType);
        dest.writeString(this.workerid);
        dest.writeString(this.onBoardTime);
        dest.writeString(this.onBoardDays);
        dest.writeString(this.thisYear);
        dest.writeString(this.exchange);
        dest.writeInt(this.needMagicPoint);
        dest.writeString(this.magicPoint);
        dest.writeInt(this.needVouchers);
        dest.writeString(this.vouchers);
        // dataType must be non-null here, since its ordinal is read; it is last in the stream.
        dest.writeInt(this.dataType.ordinal());

    }

    protected IMUser(Parcel in) {
        // Fields not read from the parcel keep these defaults: dataType starts as CONTACT and the
        // isContact cache as unknown.
        dataType = ItemType.CONTACT;
        communication = -1;
        this.id = in.readString();
        this.source = in.readInt();
        this.username = in.readString();
        this.oaname = in.readString();
        this.portraituri = in.readString();
        this.sexual = in.readString();
        this.mobile = in.readString();
        this.role = in.readString();
        this.dutyId = in.readString();
        this.dutyName = in.readString();
        this.departId = in.readString();
        this.departFullname = in.readString();
        this.userStatus = in.readString();
        this.isGroup = in.readByte() != 0;
        // The class loaders of IMGroup and IMUserPart are passed so the nested parcelables can be
        // found when unparceling.
        this.group = in.readParcelable(IMGroup.class.getClassLoader());
        this.mIMUserPart = in.readParcelable(IMUserPart.class.getClassLoader());
        this.initialLetter = in.readString();
        this.addressBook = in.readString();
        this.chat = in.readString();
        this.hidePhone = in.readByte() != 0;
        this.dutyType = in.readString();
        this.workerid = in.readString();
        this.onBoardTime = in.readString();
        this.onBoardDays = in.readString();
        this.thisYear = in.readString();
        this.exchange = in.readString();
        this.needMagicPoint = in.readInt();
        this.magicPoint = in.readString();
        this.needVouchers = in.readInt();
        this.vouchers = in.readString();
        // Only CONTACT, DEPT and GROUP are restored; any other ordinal leaves dataType at the
        // CONTACT default set above.
        int tmpDataType = in.readInt();
        if(tmpDataType == ItemType.CONTACT.ordinal()){
            this.dataType = ItemType.CONTACT;
        }else if(tmpDataType == ItemType.DEPT.ordinal()){
            this.dataType = ItemType.DEPT;
        }else if(tmpDataType == ItemType.GROUP.ordinal()){
            this.dataType = ItemType.GROUP;
        }

    }
}
