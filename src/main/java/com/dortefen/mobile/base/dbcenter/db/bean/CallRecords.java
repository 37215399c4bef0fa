/*
 * Plain serializable record of one call: its id, app and user ids, caller and called numbers,
 * start, end and ring times, duration, state, type and way. It does no parsing or checks. Every
 * time and the duration are kept as text, and only callType is numeric.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 通话记录实体类
 */
public class CallRecords implements Serializable{

    /**
     * The one-argument constructor sets only this field and leaves the other eleven null.
     */
    private String callId;
    private String appId;
    private String userId;
    private String callNo;
    private String calledNo;
    private String beginTime;
    private String endTime;
    /**
     * Stored on its own rather than derived from beginTime and endTime, so the three values can
     * disagree.
     */
    private String callDurationTime;
    private String callState;
    private String ringTime;
    /**
     * Boxed Integer that is null when unset, so unboxing it to int throws NullPointerException.
     */
    private Integer callType;
    private String callWay;

    public CallRecords() {
    }

    public CallRecords(String callId) {
        this.callId = callId;
    }

    /**
     * Arguments go in field order. Eleven of the twelve are String, so swapping two, such as
     * callNo and calledNo, still compiles.
     */
    public CallRecords(String callId, String appId, String userId, String callNo, String calledNo, String beginTime, String endTime, String callDurationTime, String callState, String ringTime, Integer callType, String callWay) {
        this.callId = callId;
        this.appId = appId;
        this.userId = userId;
        this.callNo = callNo;
        this.calledNo = calledNo;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.callDurationTime = callDurationTime;
        this.callState = callState;
        this.ringTime = ringTime;
        this.callType = callType;
        this.callWay = callWay;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCallNo() {
        return callNo;
    }

    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }

    public String getCalledNo() {
        return calledNo;
    }

    public void setCalledNo(String calledNo) {
        this.calledNo = calledNo;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCallDurationTime() {
        return callDurationTime;
    }

    public void setCallDurationTime(String callDurationTime) {
        this.callDurationTime = callDurationTime;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public String getRingTime() {
        return ringTime;
    }

    public void setRingTime(String ringTime) {
        this.ringTime = ringTime;
    }

    public Integer getCallType() {
        return callType;
    }

    public void setCallType(Integer callType) {
        this.callType = callType;
    }

    public String getCallWay() {
        return callWay;
    }

    public void setCallWay(String callWay) {
        this.callWay = callWay;
    }
}
