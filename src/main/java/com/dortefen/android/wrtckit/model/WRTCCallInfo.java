/*
 * Holds one call's details as plain fields with getters and setters, plus a derived command type
 * name and a toString for logging. Nothing here validates the fields or ties them to each other,
 * so callers may fill them in any order and with any values.
 */
package com.dortefen.android.wrtckit.model;

/**
 * One call as handed to the host (WRTCListener): for the invite command, the chat record and the
 * server's call state. callType 1 audio, 2 video, 3 IP call.
 */
public class WRTCCallInfo {
    private int callType;
    private boolean mix;
    private String senderId;
    private int senderSource;
    private String receiverId;
    private int receiverSource;
    private int duration;
    private int statusCode;
    private int statusOrErrorCode;
    private long cmdId;
    private long createTime;
    private String roomId;
    private String extend;
    /**
     * Starts as an empty string rather than null. No method here assigns it, so getEndDesc returns
     * that empty string.
     */
    private String endDesc = "";
    private boolean initiator;

    public int getCallType() {
        return callType;
    }

    /**
     * The value is stored as given, with no check that it lies within 1 to 3.
     */
    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * The command's name for callType: "audio", "video" or "freecall".
     */
    public String getCurrentCallType() {
        // Any value other than 2 or 3, including 0 for a field never set, maps to "audio".
        return callType == 2 ? "video" : callType == 3 ? "freecall" : "audio";
    }

    public boolean isMix() {
        return mix;
    }

    public void setMix(boolean mix) {
        this.mix = mix;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getSenderSource() {
        return senderSource;
    }

    public void setSenderSource(int senderSource) {
        this.senderSource = senderSource;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getReceiverSource() {
        return receiverSource;
    }

    public void setReceiverSource(int receiverSource) {
        this.receiverSource = receiverSource;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusOrErrorCode() {
        return statusOrErrorCode;
    }

    public void setStatusOrErrorCode(int statusOrErrorCode) {
        this.statusOrErrorCode = statusOrErrorCode;
    }

    public long getCmdId() {
        return cmdId;
    }

    public void setCmdId(long cmdId) {
        this.cmdId = cmdId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Sets the value that getCreateTime returns.
     */
    public void setCtrateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getEndDesc() {
        return endDesc;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    @Override
    public String toString() {
        // endDesc and initiator are left out. Sender and receiver each print as id/source, e.g.
        // "u1/2".
        return "WRTCCallInfo{callType=" + callType + ", mix=" + mix + ", sender=" + senderId + "/" + senderSource
                + ", receiver=" + receiverId + "/" + receiverSource + ", duration=" + duration
                + ", statusCode=" + statusCode + ", statusOrErrorCode=" + statusOrErrorCode + ", cmdId=" + cmdId
                + ", createTime=" + createTime + ", roomId=" + roomId + ", extend=" + extend + '}';
    }
}
