/*
 * Describes one configurable conversation button: its event id, icon, text, URLs, position, unread
 * and attendee counts, an extra string, and optional child buttons of the same type. Gson builds
 * instances in the configure request, and getChildJson turns the children into a JSON string that
 * keeps only their event id, icon and description.
 */
package com.dortefen.mobile.imlib.conversation.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class MisConversationConfigActionBarRight {
    /**
     * parseSubConfig sets this from the vdo_group_meeting_member number inside extra, replacing
     * any value Gson mapped from the response.
     */
    private int attendeeCount;
    private ArrayList<MisConversationConfigActionBarRight> child;
    private String desc;
    private String eventId;
    /**
     * Raw string that is parsed as JSON only when read. When it is a JSON object it may carry the
     * meeting member count.
     */
    private String extra;
    private String icon;
    private String mobileUrl;
    private String pcUrl;
    private String showpos;
    private String type;
    private int unread;

    public int getAttendeeCount() {
        return this.attendeeCount;
    }

    public ArrayList<MisConversationConfigActionBarRight> getChild() {
        return this.child;
    }

    /**
     * Returns null when child is null or empty. Otherwise it returns a JSON array with one object
     * per child in list order, such as [{"eventId":"a","icon":"i","desc":"d"}] for a single child.
     * A null field becomes a JSON null.
     */
    public String getChildJson() {
        int i = 0;
        if (this.child != null && this.child.size() > 0) {
            JsonArray jsonArray = new JsonArray();
            while (i < this.child.size()) {
                JsonObject jsonObject = new JsonObject();
                MisConversationConfigActionBarRight actionBarRight = this.child.get(i);
                jsonObject.addProperty("eventId", actionBarRight.eventId);
                jsonObject.addProperty("icon", actionBarRight.icon);
                jsonObject.addProperty("desc", actionBarRight.desc);
                jsonArray.add(jsonObject);
                i++;
            }
            return jsonArray.toString();
        }
        return null;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getMobileUrl() {
        return this.mobileUrl;
    }

    public String getPcurl() {
        return this.pcUrl;
    }

    public String getShowpos() {
        return this.showpos;
    }

    public String getType() {
        return this.type;
    }

    public int getUnread() {
        return this.unread;
    }

    public void setAttendeeCount(int attendeeCount) {
        this.attendeeCount = attendeeCount;
    }

    public void setChild(ArrayList<MisConversationConfigActionBarRight> child) {
        this.child = child;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public void setPcurl(String pcurl) {
        this.pcUrl = pcurl;
    }

    public void setShowpos(String showpos) {
        this.showpos = showpos;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isCanShow() {
        return true;
    }
}
