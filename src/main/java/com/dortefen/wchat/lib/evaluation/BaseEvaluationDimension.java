/*
 * A titled, indexed evaluation dimension that decode reads from and encode writes to the "title"
 * and "idx" keys. Subclasses add their own keys on top of these.
 */
package com.dortefen.wchat.lib.evaluation;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvaluationDimension implements IEvaluationAction {
    public String mTitle;
    public int mIndex;

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves both fields unchanged.
        if (jsonObject == null) {
            return;
        }

        mTitle = jsonObject.optString("title");
        mIndex = jsonObject.optInt("idx");
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", mTitle);
            json.put("idx", mIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
