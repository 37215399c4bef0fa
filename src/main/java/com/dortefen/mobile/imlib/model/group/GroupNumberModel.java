/*
 * Holds a group's tag with its member total and online count.
 */
package com.dortefen.mobile.imlib.model.group;

public class GroupNumberModel {
    public String groupTag;
    public int memberSum;
    public int onlineCount;
}
