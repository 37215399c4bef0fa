/*
 * Four dropped-frame totals that the FPS trace mapping copies into *DropSum entries.
 */
package com.dortefen.mobile.lib.apm.bean;

public class DropSum {
    public int DROPPED_BEST;
    public int DROPPED_HIGH;
    public int DROPPED_MIDDLE;
    public int DROPPED_NORMAL;

}
