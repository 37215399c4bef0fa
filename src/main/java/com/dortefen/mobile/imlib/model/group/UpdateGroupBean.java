/*
 * Change record for a group's name, portrait or member count, keyed by the group id; each
 * constructor fills only the fields it takes.
 */
package com.dortefen.mobile.imlib.model.group;

import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;

public class UpdateGroupBean {
    public String targetId;
    public String newName;
    public String newPortrait;
    /**
     * Constructors that take no count leave this at -1.
     */
    public int memberCount = -1;
    public boolean changeByPeople=false;//是否人为改变;

    public UpdateGroupBean(String targetId, String newName, String newPortrait, boolean changeByPeople) {
        this.targetId = targetId;
        this.newName = newName;
        this.newPortrait = newPortrait;
        this.changeByPeople = changeByPeople;
    }

    /**
     * Copies the id, name and avatar from the request model and sets changeByPeople to false; null
     * input gives null.
     */
    public static UpdateGroupBean from(UpdateGroupModel aModel) {
        if (aModel == null) return null;
        return new UpdateGroupBean(aModel.groupId, aModel.groupName, aModel.avatar, false);
    }

    public UpdateGroupBean(String targetId, int memberCount) {
        this.targetId = targetId;
        this.memberCount = memberCount;
    }
    public UpdateGroupBean(String targetId, String newName, int memberCount) {
        this.targetId = targetId;
        this.newName = newName;
        this.memberCount = memberCount;
    }

    public UpdateGroupBean(String targetId, String newName, boolean changeByPeople) {
        this.targetId = targetId;
        this.newName = newName;
        this.changeByPeople = changeByPeople;
    }
}
