package com.dortefen.mobile.imkit.sdkcore.model;

/**
 * One sticker of a DStickerGroup as the server lists it.
 */
public class DSticker {

    private String id;
    private String groupId;
    private String name;
    private String icon;
    private String iconStatic;
    private String description;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconStatic() {
        return iconStatic;
    }

    public String getDescription() {
        return description;
    }
}
