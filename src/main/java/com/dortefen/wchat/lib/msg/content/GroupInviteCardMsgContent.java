/*
 * Carries a group invitation card. decode keeps the raw operator and target_group objects and also
 * flattens them into user and group fields; it then parses the extra string as JSON for member
 * avatars and names. encode rebuilds operator, target_group and extra from the flattened fields
 * only, not from the raw objects, and overwrites extra with what it writes.
 */
package com.dortefen.wchat.lib.msg.content;

import com.dortefen.wchat.lib.msg.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteCardMsgContent extends MessageContent {
    public String title;
    public String invite_id;
    public String default_text;
    public JSONObject operator;
    public JSONObject target_group;
    public String groupId;
    public int groupSource;
    public String userId;
    public int userSource;
    public String userName;
    public int pos_start;
    public int pos_end;
    public String[] membersAvatar;
    public String membersName;

    public GroupInviteCardMsgContent() {
        // Content type tag for invitation cards.
        super("invitee_agreement");
    }

    /**
     * A null array stays null, so a missing key stays distinct from an empty list; non-string
     * elements are turned into strings by optString.
     */
    private String[] jsonArrayToStrings(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            strings[i] = jsonArray.optString(i);
        }
        return strings;
    }

    private void decodeExtra(String extraString) {
        try {
            // If extra is not a JSON object, the exception is caught and membersAvatar and
            // membersName keep their previous values.
            JSONObject jsonObject = new JSONObject(extraString);
            JSONArray membersAvatarArray = jsonObject.optJSONArray("members_avatar");
            membersAvatar = jsonArrayToStrings(membersAvatarArray);
            membersName = jsonObject.optString("members_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void decodeUser(JSONObject userObject) {
        userId = userObject.optString("id");
        userSource = userObject.optInt("source");
        userName = userObject.optString("name");
        // pos_start and pos_end default to 0 when absent.
        pos_start = userObject.optInt("pos_start");
        pos_end = userObject.optInt("pos_end");
    }

    private void decodeGroup(JSONObject groupObject) {
        groupId = groupObject.optString("id");
        groupSource = groupObject.optInt("source");
    }

    /**
     * Returns an empty array when membersAvatar is null; encode reaches this through encodeExtra.
     */
    private JSONArray encodeMembersAvatar() {
        JSONArray jsonArray = new JSONArray();
        if (membersAvatar == null) {
            return jsonArray;
        }
        for (int i = 0; i < membersAvatar.length; i++) {
            jsonArray.put(membersAvatar[i]);
        }
        return jsonArray;
    }

    /**
     * Assigns extra as a side effect, so the field always matches the string just written.
     */
    private String encodeExtra() {
        JSONObject extraObject = new JSONObject();
        try {
            extraObject.put("members_avatar", encodeMembersAvatar());
            extraObject.put("members_name", membersName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        extra = extraObject.toString();
        return extra;
    }
    
    /**
     * Returns null if a put fails; encode then puts that null under operator.
     */
    private JSONObject encodeUser() {

        try {
            JSONObject userObject = new JSONObject();
            userObject.put("id", userId);
            userObject.put("source", userSource);
            userObject.put("name", userName);
            userObject.put("pos_start", pos_start);
            userObject.put("pos_end", pos_end);
            return userObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private JSONObject encodeGroup(){
        try {
            JSONObject groupObject = new JSONObject();
            groupObject.put("id", groupId);
            groupObject.put("source", groupSource);
            return groupObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void decode(JSONObject object) {
        title = object.optString("title");
        invite_id = object.optString("invite_id");
        default_text = object.optString("default_text");
        operator = object.optJSONObject("operator");
        target_group = object.optJSONObject("target_group");
        extra = object.optString("extra");
        
        // The user and group fields are left unchanged when their objects are absent.
        if (operator != null) {
            decodeUser(operator);
        }
        if (target_group != null) {
            decodeGroup(target_group);
        }
        decodeExtra(extra);
    }

    @Override
    public void encode(JSONObject object) {
        if (object != null) {
            try {
                object.put("title", title);
                object.put("invite_id", invite_id);
                object.put("default_text", default_text);
                // Uses the flattened fields, so any changes to the public operator or target_group
                // objects are not written out.
                object.put("operator", encodeUser());
                object.put("target_group", encodeGroup());
                object.put("extra", encodeExtra());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void encodeForSending(JSONObject object) {
        this.encode(object);
    }

    @Override
    public String getPlainText() {
        // Falls back to a generic label only when title is null, which happens when the content
        // was never decoded.
        if (title == null) {
            return "[邀请你加入群聊]";
        }
        return "[" + title + "]";
    }
}
