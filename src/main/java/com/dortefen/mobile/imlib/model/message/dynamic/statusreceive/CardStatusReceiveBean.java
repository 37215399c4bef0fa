/*
 * Describes a status update for a card: an action, a text and a text replacement, each with its
 * own string timestamp, plus app and topic ids and an integer click state. Its three time getters
 * each turn the matching nested timestamp into a long through TypeUtils.stringToLong. They return
 * 0 when the nested object is null, so callers need not check for null first.
 */
package com.dortefen.mobile.imlib.model.message.dynamic.statusreceive;

import com.dortefen.mobile.imlib.util.TypeUtils;

public class CardStatusReceiveBean {
    private Action action;
    private String appId;
    private int clickState;
    private Text text;
    private TextReplace textReplace;
    private String topicId;

    public Action getAction() {
        return action;
    }

    public long getActionTime() {
        // With no Action set the result is 0, and the timestamp string is never parsed.
        if (action != null) {
            return TypeUtils.stringToLong(action.getTimestamp());
        }

        return 0;
    }

    public String getAppId() {
        return appId;
    }

    public int getClickState() {
        return clickState;
    }

    public Text getText() {
        return text;
    }

    public TextReplace getTextReplace() {
        return textReplace;
    }

    public long getTextReplaceTime() {
        // Same rule as getActionTime: a null textReplace gives 0.
        if (textReplace != null) {
            return TypeUtils.stringToLong(textReplace.getTimestamp());
        }
        return 0;
    }

    public long getTextTime() {
        // A null text gives 0 here as well.
        if (text != null) {
            return TypeUtils.stringToLong(text.getTimestamp());
        }

        return 0;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClickState(int clickState) {
        this.clickState = clickState;
    }

    public void setText(Text text) {
        this.text = text;
    }

    public void setTextReplace(TextReplace textReplace) {
        this.textReplace = textReplace;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
