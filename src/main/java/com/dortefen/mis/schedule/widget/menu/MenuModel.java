package com.dortefen.mis.schedule.widget.menu;

/**
 * One entry of the top-right menu: its id, its icon resource (0 for none) and its text.
 */
public class MenuModel {
    private final String id;
    private final int icon;
    private final String text;

    public MenuModel(String id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
