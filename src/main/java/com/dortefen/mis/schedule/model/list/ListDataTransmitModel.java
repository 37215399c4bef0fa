/*
 * Carries a loaded schedule list to its consumer. Schedules are grouped in a TreeMap keyed by
 * Long, so iteration runs in ascending key order. The payload also holds a String-to-Calendar date
 * map, a start and end time, a scroll type and an error message. Getters substitute defaults for
 * nulls: empty maps, "" for the error and "0" for the scroll type.
 */
package com.dortefen.mis.schedule.model.list;

import com.haibin.calendarview.Calendar;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ListDataTransmitModel {

    private String scrollType;

    private TreeMap<Long, List<PPersonSchedule>> map;
    private Map<String, Calendar> calendarDateMap;

    private long startTime;
    private long endTime;

    private String errorMsg;

    public Map<String, Calendar> getCalendarDateMap() {
        // When unset, returns a fresh empty HashMap on each call, so entries put into it are not
        // kept in this object.
        return (calendarDateMap == null)  ? new HashMap<String, Calendar>() : calendarDateMap;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }

    public TreeMap<Long, List<PPersonSchedule>> getMap() {
        // Same rule: when unset, a new empty TreeMap each call, and entries added to it are lost.
        return map == null ? new TreeMap<Long, List<PPersonSchedule>>() : map;
    }

    public String getScrollType() {
        // "0" when no scroll type was set.
        return scrollType == null ? "0" : scrollType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCalendarDateMap(Map<String, Calendar> calendarDateMap) {
        this.calendarDateMap = calendarDateMap;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMap(TreeMap<Long, List<PPersonSchedule>> map) {
        this.map = map;
    }

    public void setScrollType(String scrollType) {
        this.scrollType = scrollType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
