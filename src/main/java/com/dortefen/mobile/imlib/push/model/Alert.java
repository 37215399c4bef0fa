/*
 * Public, unvalidated holder for a notice's title, body, name and icon.
 */
package com.dortefen.mobile.imlib.push.model;

public class Alert {

    public String title;

    public String body;

    public String name;

    public String icon;
}
