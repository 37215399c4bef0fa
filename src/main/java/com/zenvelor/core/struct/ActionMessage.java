package com.zenvelor.core.struct;

/**
 * One effect action active in the renderer, as reported with a recorded clip.
 */
public class ActionMessage {
    public String name;
    public String id;

    public ActionMessage(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name + "#" + id;
    }
}
