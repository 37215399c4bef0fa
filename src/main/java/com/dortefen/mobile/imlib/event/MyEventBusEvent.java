/*
 * Pairs a string type key with an optional payload in public, mutable fields.
 */
package com.dortefen.mobile.imlib.event;

public class MyEventBusEvent {

    public String type;

    public Object data;

    public MyEventBusEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

}
