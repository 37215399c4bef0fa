/*
 * Holds a String-to-Integer map that callers set and read through plain accessors; it starts as
 * null.
 */
package com.dortefen.mis.schedule.http.request.book;

import java.util.Map;

public class WeekSchedule {

    Map<String,Integer> map;

    public Map<String, Integer> getMap() {
        return map;
    }

    public void setMap(Map<String, Integer> map) {
        this.map = map;
    }
}
