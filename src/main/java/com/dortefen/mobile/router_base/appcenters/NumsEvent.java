package com.dortefen.mobile.router_base.appcenters;

/**
 * EventBus event: the badge number of an app changed.
 */
public class NumsEvent {

    public String id;
    public int num;

    public NumsEvent(String id, int num) {
        this.id = id;
        this.num = num;
    }
}
