package com.dortefen.mobile.plugin.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the company tree: the sub-departments and the people of a department, and the
 * departments the signed-in user may see (the first one names the company).
 */
public class ContactBean implements Parcelable {
    public List<Department> departmentList = new ArrayList<>();
    public List<IMUser> personList = new ArrayList<>();
    public List<PermissionDept> permissionDeptList = new ArrayList<>();

    public ContactBean() {
    }

    protected ContactBean(Parcel in) {
        in.readTypedList(departmentList, Department.CREATOR);
        in.readTypedList(personList, IMUser.CREATOR);
        in.readTypedList(permissionDeptList, PermissionDept.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(departmentList);
        dest.writeTypedList(personList);
        dest.writeTypedList(permissionDeptList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            return new ContactBean(in);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };
}
