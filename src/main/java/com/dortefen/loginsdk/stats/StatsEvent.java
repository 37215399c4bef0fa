/*
 * Collects key=value strings for one event number and writes them, with the event as text, as a
 * stats entry of the action log when report is called.
 */
package com.dortefen.loginsdk.stats;

import com.dortefen.loginsdk.actionlog.ActionLogDispatcher;

import java.util.ArrayList;

/**
 * A statistics event with key=value fields, reported through the action log.
 */
public final class StatsEvent {

    private final long event;
    private final ArrayList<String> fields = new ArrayList<>();

    private StatsEvent(long event) {
        this.event = event;
    }

    public static StatsEvent event(long event) {
        return new StatsEvent(event);
    }

    public StatsEvent put(String key, String value) {
        // Fields keep insertion order and duplicates, and a null value becomes the text null:
        // put("a","1").put("b",null) gives a=1 and b=null.
        fields.add(key + "=" + value);
        return this;
    }

    public void report() {
        ActionLogDispatcher.getInstance().writeActionLog("stats", String.valueOf(event), fields.toArray(new String[0]));
    }
}
