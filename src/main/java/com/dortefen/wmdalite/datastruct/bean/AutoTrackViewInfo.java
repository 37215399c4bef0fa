/*
 * Immutable description of one view: a hash string, an int id, mp_id_name, a JSON array of
 * classes, a clickable flag and a JSON array of subviews that lets the descriptions nest as a
 * tree.
 */
package com.dortefen.wmdalite.datastruct.bean;

import org.json.JSONArray;

public class AutoTrackViewInfo {

    private String hashCode;

    private int id;

    private String mp_id_name;

    private JSONArray viewClass;

    private boolean clickable;

    private JSONArray subviews;

    /**
     * Both arrays are stored by reference, and the getters return those same objects, so changes
     * made through them are visible here.
     */
    public AutoTrackViewInfo(String hashCode, int id, String mp_id_name, JSONArray viewClass, boolean clickable, JSONArray subviews) {
        this.hashCode = hashCode;
        this.id = id;
        this.mp_id_name = mp_id_name;
        this.viewClass = viewClass;
        this.clickable = clickable;
        this.subviews = subviews;
    }

    public String getHashCode() {
        return hashCode;
    }

    public int getId() {
        return id;
    }

    public String getMp_id_name() {
        return mp_id_name;
    }

    public JSONArray getSubviews() {
        return subviews;
    }

    public JSONArray getViewClass() {
        return viewClass;
    }

    public boolean isClickable() {
        return clickable;
    }
}
