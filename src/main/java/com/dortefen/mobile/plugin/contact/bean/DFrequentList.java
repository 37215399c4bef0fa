/*
 * Turns the frequent list read from the server into a FrequentList, with the users and departments
 * never null.
 */
package com.dortefen.mobile.plugin.contact.bean;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequent contacts and departments as the contacts server sends them.
 */
public class DFrequentList {
    public List<IMUser> users;
    public List<DDepartment> departments;

    public FrequentList toFrequentList() {
        FrequentList list = new FrequentList();
        // A non-null user list is assigned as the same reference, not copied; null becomes an
        // empty list.
        list.users = users == null ? new ArrayList<IMUser>() : users;
        list.departments = new ArrayList<>();
        // Null departments give an empty list; otherwise each one is converted in order.
        if (departments != null) {
            for (DDepartment department : departments) {
                list.departments.add(department.toDepartment());
            }
        }
        return list;
    }
}
