package com.dortefen.mobile.imlib.model.conversation.quickmenu;

/**
 * One entry of the conversation list's quick menu (read from the server's JSON): its name, icon
 * and the link it opens.
 */
public class ConQuickMenu {
    private String name;

    private String icon;

    private UrlType urlType;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public UrlType getUrlType() {
        return urlType;
    }
}
