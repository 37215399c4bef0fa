package com.dortefen.mobile.plugin.contact.bean;

import com.dortefen.mobile.imlib.model.DAttribute;

import java.util.List;

/**
 * A person's attributes as the contacts server sends them, and whether they are a frequent
 * contact of the signed-in user.
 */
public class DContactDetail {
    public String frequentContact;
    public List<DAttribute> userInfo;
}
