/*
 * Decode-only body for an invitation notice. encode writes nothing, so encodeForSending also
 * produces nothing. decode reads the display text, the operator and the targets as id/source
 * pairs, the character range of the action text, the invite id and reason, and extra.
 */
package com.dortefen.wchat.lib.msg.content;

import android.text.Editable;

import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.user.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteNotificationMsgContent extends MessageContent {
    public static final String DEFAULT_TEXT = "default_text";
    public static final String OPERATOR = "operator";
    public static final String TARGETS = "targets";
    public static final String INVITE_ID = "invite_id";
    public static final String INVITE_REASON = "reason";
    public static final String EXTRA = "extra";

    public String text;
    public int textPosStart;
    public int textPosEnd;
    public Pair operator;
    /**
     * Targets are appended by decode and never cleared, so decoding the same instance twice adds
     * the entries again.
     */
    public ArrayList<Pair> targets = new ArrayList<>();
    public String inviteId;
    public String inviteReason;
    public String extra;

    public Editable showTextCache;

    @Override
    public void encode(final JSONObject obj) {
        //DO NOTHING
    }

    @Override
    public void decode(final JSONObject obj) {
        if (obj != null) {
            text = obj.optString(DEFAULT_TEXT);
            final JSONObject operatorObj = obj.optJSONObject(OPERATOR);
            if (operatorObj != null) {
                // The operator is created only when present and otherwise keeps its previous
                // value.
                operator = new Pair(operatorObj.optString("id"), operatorObj.optInt("source"));
            }

            try {
                final JSONArray targetsArray = obj.optJSONArray(TARGETS);
                if(targetsArray != null){
                    for (int i = 0; i < targetsArray.length(); i++) {
                        // A JSONException here stops the loop, and targets read before it stay in
                        // the list.
                        final JSONObject obj1 = (JSONObject) targetsArray.get(i);
                        targets.add(new Pair(obj1.optString("id"), obj1.optInt("source")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final JSONObject actionObj = obj.optJSONObject("action_text");
            if (actionObj != null) {
                // The range of the action text within text is left at its previous values (0 on a
                // fresh instance) when action_text is absent.
                textPosStart = actionObj.optInt("pos_start");
                textPosEnd = actionObj.optInt("pos_end");
            }
            inviteId = obj.optString(INVITE_ID);
            inviteReason = obj.optString(INVITE_REASON);
            extra = obj.optString(EXTRA);
        }
    }


    @Override
    public void encodeForSending(JSONObject object) {
        encode(object);
    }

    public GroupInviteNotificationMsgContent() {
        super("auth_tip");
    }

    @Override
    public String getPlainText() {
        // The summary is the server-supplied default text, used as is.
        return text;
    }


}
