package com.dortefen.mobile.plugin.contact.bean;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.List;

/**
 * One level of the company tree as the contacts server sends it (the shape ContactListModel
 * reads): the departments the user may see, the sub-departments and the people.
 */
public class DContactList {
    public List<PermissionDept> permissionDept;
    public List<DDepartment> department;
    public List<DPerson> person;

    /** A person of the list (the same fields as ContactPersonModel). */
    public static class DPerson {
        public String id;
        public String realName;
        public String oaName;
        public int gender;
        public String portraituri;
        public String mobilePhone;
        public String departid;
        public String departfullname;
        public String userStatus;

        public IMUser toIMUser() {
            IMUser user = new IMUser();
            user.id = id;
            user.username = realName;
            user.oaname = oaName;
            user.sexual = String.valueOf(gender);
            user.portraituri = portraituri;
            user.mobile = mobilePhone;
            user.departId = departid;
            user.departFullname = departfullname;
            user.userStatus = userStatus;
            return user;
        }
    }

    public ContactBean toContactBean() {
        ContactBean bean = new ContactBean();
        if (permissionDept != null) {
            bean.permissionDeptList.addAll(permissionDept);
        }
        if (department != null) {
            for (DDepartment item : department) {
                bean.departmentList.add(item.toDepartment());
            }
        }
        if (person != null) {
            for (DPerson item : person) {
                bean.personList.add(item.toIMUser());
            }
        }
        return bean;
    }
}
