/*
 * Per-user holder for conflict display: the user's identity and avatar, a list of DPersonSchedule
 * entries, a conflict flag and a today string. Getters return fields exactly as stored, so
 * scheduleList and every string stay null until their setter runs. The returned list is the same
 * instance that was set, so changes to it show through both references.
 */
package com.dortefen.mis.schedule.model.conflict;

import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;

import java.util.List;

public class ConflictModel {
    private List<DPersonSchedule> scheduleList;
    /**
     * False until setConflict is called with true.
     */
    private boolean isConflict = false;
    private String avatar;
    private String userId;
    private String userOaName;
    private String userRealname;
    private String today;

    public String getAvatar() {
        return avatar;
    }

    public List<DPersonSchedule> getScheduleList() {
        return scheduleList;
    }

    public String getToday() {
        return today;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserOaName() {
        return userOaName;
    }

    public String getUserRealname() {
        return userRealname;
    }

    public boolean isConflict() {
        return isConflict;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The boolean property pairs setConflict with isConflict; the field name keeps the "is"
     * prefix.
     */
    public void setConflict(boolean conflict) {
        isConflict = conflict;
    }

    public void setScheduleList(List<DPersonSchedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserOaName(String userOaName) {
        this.userOaName = userOaName;
    }

    public void setUserRealname(String userRealname) {
        this.userRealname = userRealname;
    }
}
