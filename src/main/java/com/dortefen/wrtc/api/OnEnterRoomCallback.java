/*
 * Reports a room join: either connected, or failed with a status code and a message.
 */
package com.dortefen.wrtc.api;

public interface OnEnterRoomCallback {
    void onConnectedRoom();

    void onJoinToRoomError(int statusCode, String message);
}
