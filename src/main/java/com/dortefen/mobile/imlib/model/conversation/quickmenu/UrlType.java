/*
 * Holds one string per client platform (Android, iOS and PC) plus a universal one, as a mutable
 * bean with plain getters and setters and no logic. Each field stays null until it is set.
 */
package com.dortefen.mobile.imlib.model.conversation.quickmenu;

public class UrlType {
    private String android;

    private String ios;

    private String pc;

    private String universal;

    public String getAndroid() {
        return android;
    }

    public String getIos() {
        return ios;
    }

    public String getPc() {
        return pc;
    }

    public String getUniversal() {
        return universal;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public void setIos(String ios) {
        this.ios = ios;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setUniversal(String universal) {
        this.universal = universal;
    }
}
