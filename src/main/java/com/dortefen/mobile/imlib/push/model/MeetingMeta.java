/*
 * Base for the meeting payloads, carrying only the shared type string.
 */
package com.dortefen.mobile.imlib.push.model;

public class MeetingMeta {
    public String type;
}
