/*
 * Holds a group's conference room id, the inviter and the participant statuses, as parsed by Group
 * from its conference JSON.
 */
package com.dortefen.wchat.lib.user;

import java.util.ArrayList;
import java.util.List;

public class GroupConferenceInfo {
    public WMRTCUserStatus inviter;
    /**
     * Starts as an empty list so the parser can add participants directly and a group without
     * conference data still has a list.
     */
    public List<WMRTCUserStatus> participants = new ArrayList<WMRTCUserStatus> ();
    public String roomId;

    @Override
    public String toString() {
        return "GroupConferenceInfo{" +
                "inviter=" + inviter +
                ", participants=" + participants +
                ", roomId='" + roomId + '\'' +
                '}';
    }
}
