/*
 * Four dropped-frame counters that the FPS trace mapping copies into dropped* entries.
 */
package com.dortefen.mobile.lib.apm.bean;

public class DropLevel {
    public int DROPPED_BEST;
    public int DROPPED_HIGH;
    public int DROPPED_MIDDLE;
    public int DROPPED_NORMAL;

}
