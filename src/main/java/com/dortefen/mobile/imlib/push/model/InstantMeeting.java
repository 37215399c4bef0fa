/*
 * Adds to the inherited type a private PushData payload of meeting id, master name, head URL and
 * users.
 */
package com.dortefen.mobile.imlib.push.model;

public class InstantMeeting extends MeetingMeta{
    private PushData pushData;

    public class PushData {
        public String meetingId;
        public String masterName;
        public String headUrl;
        public String users;
    }
}
