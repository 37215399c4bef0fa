/*
 * Remark settings for an option, read from and written to the integer keys "required" and
 * "max_count".
 */
package com.dortefen.wchat.lib.evaluation;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarkInfo implements IEvaluationAction {
    public int mRequired;
    public int mMaxCount;

    @Override
    public void decode(JSONObject jsonObject) {
        // optInt reads missing keys as 0, so an absent "max_count" gives an mMaxCount of 0.
        mRequired = jsonObject.optInt("required");
        mMaxCount = jsonObject.optInt("max_count");
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("required", mRequired);
            json.put("max_count", mMaxCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
