/*
 * Groups a list of users with a list of departments so that both arrive as one frequent-contacts
 * payload.
 */
package com.dortefen.mobile.plugin.contact.bean;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.List;

public class FrequentList {
    public List<IMUser> users;
    public List<Department> departments;
}
