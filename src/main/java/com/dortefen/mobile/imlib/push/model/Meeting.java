/*
 * Adds a meeting id and a reminder string to the inherited type.
 */
package com.dortefen.mobile.imlib.push.model;

public class Meeting extends MeetingMeta {
    public String meetingId;
    public String meetingRemind;
}
