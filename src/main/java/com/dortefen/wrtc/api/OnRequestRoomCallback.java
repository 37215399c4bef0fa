package com.dortefen.wrtc.api;

/**
 * success true hands the room id, false the error message.
 */
public interface OnRequestRoomCallback {
    void onRequestRoom(boolean success, String roomIdOrMessage);
}
