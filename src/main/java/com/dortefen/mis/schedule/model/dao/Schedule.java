/*
 * Mutable record of one schedule: id, topic, location, start and end times, a video flag, remark,
 * host, remind and user status. The times and flags are boxed types, so each getter returns null
 * until set. Unboxing such a getter into a primitive then throws NullPointerException. There are
 * three constructors: empty, id only, or every field in one call.
 */
package com.dortefen.mis.schedule.model.dao;

public class Schedule {

    private String scheduleId;
    private String topic;
    private String location;
    /**
     * Boxed, so null means unset rather than 0.
     */
    private Long startTime;
    private Long endTime;
    /**
     * ScheduleDaoImp always fills this with 0 when building from a server result.
     */
    private Integer isVideoNeed;
    private String remark;
    private String host;
    private String remind;
    private Integer userStatus;

    public Long getEndTime() {
        return endTime;
    }

    public String getHost() {
        return host;
    }

    public Integer getIsVideoNeed() {
        return isVideoNeed;
    }

    public String getLocation() {
        return location;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemind() {
        return remind;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getTopic() {
        return topic;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsVideoNeed(Integer isVideoNeed) {
        this.isVideoNeed = isVideoNeed;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public Schedule() {
    }

    /**
     * Leaves every field but scheduleId null.
     */
    public Schedule(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * Several parameters share a type, so order matters: host and remind are both Strings, as are
     * remark and host, and a swap compiles without error; ScheduleDaoImp relies on this exact
     * order.
     */
    public Schedule(String scheduleId, String topic, String location, Long startTime, Long endTime, Integer isVideoNeed, String remark, String host, String remind, Integer userStatus) {
        this.scheduleId = scheduleId;
        this.topic = topic;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isVideoNeed = isVideoNeed;
        this.remark = remark;
        this.host = host;
        this.remind = remind;
        this.userStatus = userStatus;
    }
}
