package com.dortefen.mis.schedule.util.eventbus;

/**
 * What ScheduleEventBus posts: the event's name (tag) and its data (object, may be null).
 */
public class ScheduleEventBusEvent {

    public String tag;
    public Object object;

    public ScheduleEventBusEvent(String tag, Object object) {
        this.tag = tag;
        this.object = object;
    }
}
