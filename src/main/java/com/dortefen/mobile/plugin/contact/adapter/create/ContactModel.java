/*
 * Wraps a contact, department or group entry as an IContact that Android can parcel. Each
 * constructor fills the same flat fields from a different source: an IMUser, a Department, an
 * IConversation, another IContact or a Parcel. It records the kind as an ItemType ordinal in type
 * and keeps the source object in model. getModel rebuilds a backing IMUser or Department from the
 * flat fields when model is null. writeToParcel and the Parcel constructor must write and read
 * fields in the same order, with the trailing parcelable chosen by type; equality depends only on
 * type and id.
 */
package com.dortefen.mobile.plugin.contact.adapter.create;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.utils.DeptUtils;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.router_base.addressbook.ItemType;

public class ContactModel implements IContact {
    private String id = "";
    /**
     * Member count for groups and user count for departments; stays 1 for a single contact.
     */
    private int size = 1;
    /**
     * Holds an ItemType ordinal. getHeadUrl and getModel branch on it, and the Parcel constructor
     * uses it to decide which parcelable follows the flat fields.
     */
    private int type = 0;
    /**
     * Set to -1 for departments and conversation entries, otherwise copied from the source.
     */
    private int gender = 0;
    private String url = "";
    private String name = "";
    private String status = "";
    private String oaName = "";
    private String departId = "";
    /**
     * Backing object: an IMUser for the contact and group types, a Department for the department
     * type. It may be null until getModel builds one.
     */
    private Object model = null;
    /**
     * Only the IContact copy constructor sets this, and writeToParcel does not write it.
     */
    private Object extra = null;
    private String departFullName = "";

    /**
     * Android rebuilds instances from a Parcel through this creator, which delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ContactModel> CREATOR = new Parcelable.Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel source) {
            return new ContactModel(source);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * shifts every later value. The model is read only for the three known types, using the class
     * loader of the class written for that type, so any other type value leaves model null.
     */
    public ContactModel(Parcel source) {
        this.id = source.readString();
        this.size = source.readInt();
        this.type = source.readInt();
        this.gender = source.readInt();
        this.url = source.readString();
        this.name = source.readString();
        this.status = source.readString();
        this.oaName = source.readString();
        this.departId = source.readString();
        this.departFullName = source.readString();

        if (type == ItemType.CONTACT.ordinal()) {
            this.model = source.readParcelable(IMUser.class.getClassLoader());
        } else if (type == ItemType.DEPT.ordinal()) {
            this.model = source.readParcelable(Department.class.getClassLoader());
        } else if (type == ItemType.GROUP.ordinal()) {
            this.model = source.readParcelable(IMUser.class.getClassLoader());
        }
    }

    /**
     * A null user leaves every default in place. Otherwise type starts as CONTACT and becomes
     * GROUP when isGroup is set, and size comes from the group's memberCount or stays 1 without a
     * group. A null userStatus becomes "0", and a null oaname falls back to username.
     */
    public ContactModel(IMUser user) {
        if (user != null) {
            this.id = user.id;
            this.model = user;
            this.name = user.username;
            this.gender = user.getGender();
            this.departFullName = user.departFullname;
            this.url = user.portraituri;
            this.type = ItemType.CONTACT.ordinal();
            if (user.isGroup) {
                this.type = ItemType.GROUP.ordinal();
            }
            IMGroup group = user.group;
            if (group == null) {
                this.size = 1;
            } else {
                this.size = group.memberCount;
            }
            if (user.departId != null) {
                this.departId = user.departId;
            } else {
                this.departId = "";
            }
            if (user.userStatus != null) {
                this.status = user.userStatus;
            } else {
                this.status = "0";
            }
            if (user.oaname != null) {
                this.oaName = user.oaname;
            } else {
                this.oaName = user.username;
            }
        }
    }

    public ContactModel(Department dep) {
        // dep must be non-null. name and oaName both take deptName, and a null deptPath is stored
        // as an empty departId.
        this.gender = -1;
        this.id = dep.id;
        this.model = dep;
        this.oaName = this.name = dep.deptName;
        this.size = dep.userCount;
        this.departFullName = dep.departfullname;
        this.type = ItemType.DEPT.ordinal();
        if (dep.deptPath == null) {
            this.departId = "";
        } else {
            this.departId = dep.deptPath;
        }
    }

    /**
     * Prefers the conversation's sender and otherwise looks the user up by target id through
     * IMUserHelper, so model can still end up null. Without a user or username, name and oaName
     * both get a fixed placeholder. A user with a group becomes GROUP with its memberCount;
     * anything else is CONTACT and keeps size 1.
     */
    public ContactModel(IConversation iconv) {
        IMUser user = iconv.getFromUser();
        if (user == null) {
            user = IMUserHelper.getInstance().getIMUser(iconv.getTargetId());
        }
        if (user != null && user.portraituri != null) {
            this.url = user.portraituri;
        }
        if (user != null && user.username != null) {
            this.name = user.username;
            this.oaName = user.oaname;
        } else {
            this.name = "默认聊天";
            this.oaName = "默认聊天";
        }
        if (user != null && user.id != null) {
            this.id = user.id;
        }
        if (user != null && user.group != null) {
            this.type = ItemType.GROUP.ordinal();
            this.size = user.group.memberCount;
        } else {
            this.type = ItemType.CONTACT.ordinal();
        }
        if (user != null && user.departId != null) {
            this.departFullName = user.departFullname;
            this.departId = user.departId;
        } else {
            this.departId = "";
        }
        this.model = user;
        this.gender = -1;
    }

    /**
     * Copies through the IContact getters, so a source whose getHeadUrl substitutes a default URL
     * passes that default on. departFullName is only read from ContactModel sources, and other
     * IContact types leave it empty. A null source keeps the defaults.
     */
    public ContactModel(IContact con) {
        if (con == null) {
            return;
        }
        this.id = con.getId();
        this.size = con.getSize();
        this.type = con.getType();

        this.gender = con.getGender();
        this.url = con.getHeadUrl();
        this.name = con.getName();

        this.status = con.getStatus();

        this.oaName = con.getOaName();
        this.departId = con.getDeptId();
        this.model = con.getModel();
        this.extra = con.extra();
        if (con instanceof ContactModel) {
            this.departFullName = ((ContactModel) con).departFullName;
        }
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getHeadUrl() {
        // Type value 1 ignores url and returns the DeptUtils default head URL. writeToParcel calls
        // this getter, so for such entries that URL is what the parcel stores.
        if (this.type == 1) {
            return DeptUtils.getDeptDefaultHeadUrl();
        }
        return this.url;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    @Override
    public String getOaName() {
        return this.oaName;
    }

    @Override
    public String getDeptId() {
        return this.departId;
    }

    @Override
    public int getSize() {
        return this.size;
    }

    @Override
    public int getGender() {
        return this.gender;
    }

    @Override
    public Object getModel() {
        // Builds the backing object lazily from the flat fields and caches it in model, so later
        // calls return the same instance. Type values outside the three branches still return
        // null.
        if (model == null) {
            if (this.type == ItemType.CONTACT.ordinal()) {
                IMUser user = new IMUser();
                user.id = this.id;
                user.username = this.name;
                user.sexual = String.valueOf(this.gender);
                user.portraituri = this.url;
                // Resets size from the newly created user: 1 when it has no group, otherwise that
                // group's memberCount.
                if (user.group == null) {
                    this.size = 1;
                } else {
                    this.size = user.group.memberCount;
                }
                user.departFullname = this.departFullName;
                user.departId = this.departId;
                user.userStatus = this.status;
                user.oaname = this.oaName;
                this.model = user;
            } else if (this.type == ItemType.DEPT.ordinal()) {
                Department dep = new Department();
                dep.id = this.id;
                dep.deptName = this.name;
                dep.userCount = this.size;
                dep.deptPath = this.departId;
                dep.departfullname = this.departFullName;
                this.model = dep;
            } else if (this.type == ItemType.GROUP.ordinal()) {
                IMUser user = new IMUser();
                user.departFullname = this.departFullName;
                user.portraituri = this.url;
                user.username = this.name;
                user.oaname = this.oaName;
                user.id = this.id;
                IMGroup imGroup = new IMGroup();
                imGroup.groupName = this.name;
                imGroup.memberCount = this.size;
                user.group = imGroup;
                user.departId = this.departId;
                this.model = user;

            }
        }

        return model;
    }

    @Override
    public Object extra() {
        return this.extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeString(getId());
        dest.writeInt(getSize());
        dest.writeInt(getType());
        dest.writeInt(getGender());
        dest.writeString(getHeadUrl());
        dest.writeString(getName());
        dest.writeString(getStatus());
        dest.writeString(getOaName());
        dest.writeString(getDeptId());
        dest.writeString(departFullName);

        // Writes model as stored, without calling getModel, and only for the three types the
        // Parcel constructor reads back.
        if (type == ItemType.CONTACT.ordinal()) {
            dest.writeParcelable((IMUser) this.model, flags);
        } else if (type == ItemType.DEPT.ordinal()) {
            dest.writeParcelable((Department) this.model, flags);
        } else if (type == ItemType.GROUP.ordinal()) {
            dest.writeParcelable((IMUser) this.model, flags);
        }
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getDepartFullName() {
        return departFullName;
    }

    public void setDepartFullName(String departFullName) {
        this.departFullName = departFullName;
    }

    public void setOaName(String oaName) {
        this.oaName = oaName;
    }

    /**
     * Stores the enum's ordinal, which is the form every type comparison in this class uses.
     */
    public void setType(ItemType itemType) {
        this.type = itemType.ordinal();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactModel that = (ContactModel) o;

        // Two models are equal when type and id match, whatever their names or other fields;
        // hashCode uses the same two values.
        return type == that.type && this.id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Example: type 0 and id "a" give 31 * 0 + 97 = 97.
        return 31 * type + (id != null ? id.hashCode() : 0);
    }
}
