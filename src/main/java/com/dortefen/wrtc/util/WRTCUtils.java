package com.dortefen.wrtc.util;

public class WRTCUtils {

    /**
     * The call's progress as WRTCSession reports it: NEW on entering a room, ICE once the media
     * path is up, RINGTONE while an IP call rings, COMMUNICATION once connected and accepted.
     */
    public enum CALL_STATE {
        WRTC_CALL_STATE_NEW,
        WRTC_CALL_STATE_ICE,
        WRTC_CALL_STATE_RINGTONE,
        WRTC_CALL_STATE_COMMUNICATION
    }
}
