/*
 * Builds one action log entry through a chain of calls. create fixes the numeric code, each
 * addParam appends a key=value string in call order, and report sends the code as text with those
 * params to ActionLogDispatcher under the tag loginsdk.
 */
package com.dortefen.loginsdk.tracker;

import com.dortefen.loginsdk.actionlog.ActionLogDispatcher;

import java.util.ArrayList;

/**
 * One action log entry: its code and key=value params, handed to the app's ILoginAction.
 */
public final class ActionLogBuilder {

    private final long code;
    private final ArrayList<String> params = new ArrayList<>();

    private ActionLogBuilder(long code) {
        this.code = code;
    }

    public static ActionLogBuilder create(long code) {
        return new ActionLogBuilder(code);
    }

    public ActionLogBuilder addParam(String key, String value) {
        // A null key or value is joined as the text null by string concatenation.
        params.add(key + "=" + value);
        return this;
    }

    public ActionLogBuilder setMobile(String mobile) {
        return addParam("mobile", mobile);
    }

    public void report() {
        ActionLogDispatcher.getInstance().writeActionLog("loginsdk", String.valueOf(code), params.toArray(new String[0]));
    }
}
