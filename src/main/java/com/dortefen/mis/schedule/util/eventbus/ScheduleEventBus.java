/*
 * Wraps greenrobot's default EventBus in a lazily created singleton. Subscribers register and
 * unregister here, and every post is wrapped in a ScheduleEventBusEvent that holds an event name
 * and optional data.
 */
package com.dortefen.mis.schedule.util.eventbus;

import org.greenrobot.eventbus.EventBus;

public class ScheduleEventBus {
    private static ScheduleEventBus instance;

    public static ScheduleEventBus getInstance() {
        if (instance == null) {
            synchronized (ScheduleEventBus.class) {
                if (instance == null) {
                    instance = new ScheduleEventBus();
                }
            }
        }
        return instance;
    }

    /**
     * 注册
     */
    public void register(Object object) {
        // A null object is ignored; EventBus itself rejects objects that have no subscriber
        // methods or are already registered.
        if (object != null) {
            EventBus.getDefault().register(object);
        }
    }

    /**
     * 反注册
     */
    public void unregister(Object object) {
        if (object != null) {
            EventBus.getDefault().unregister(object);
        }
    }

    /**
     * 发送消息
     */
    public void post(String eventName) {
        // The data is null here, so subscribers must handle an event that carries only a name.
        ScheduleEventBusEvent scheduleEventBusEvent = new ScheduleEventBusEvent(eventName, null);
        EventBus.getDefault().post(scheduleEventBusEvent);
    }


    /**
     * 发送消息
     */
    public void post(String eventName, Object data) {
        ScheduleEventBusEvent scheduleEventBusEvent = new ScheduleEventBusEvent(eventName, data);
        EventBus.getDefault().post(scheduleEventBusEvent);
    }

}
