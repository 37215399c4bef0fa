/*
 * Plain holder for one meeting participant's id, names, picture, phone and email.
 */
package com.dortefen.mobile.plugin.contact.bean;

public class MeetingUser {
    public String  id;
    public String oaName;
    public String name;
    public String headPicture;
    public String phone;
    public String email;
}
