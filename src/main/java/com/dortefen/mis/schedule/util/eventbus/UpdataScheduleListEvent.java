/*
 * Event payload carrying a single schedule id, which is null until set.
 */
package com.dortefen.mis.schedule.util.eventbus;

public class UpdataScheduleListEvent {

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String id;
}
