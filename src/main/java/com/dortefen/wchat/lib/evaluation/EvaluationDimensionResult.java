/*
 * A dimension with a score. It adds the "score" key on top of the parent's title and index in both
 * decode and encode.
 */
package com.dortefen.wchat.lib.evaluation;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationDimensionResult extends BaseEvaluationDimension {

    public int mScore;

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        // The parent already returns on null; this check keeps optInt from being called on it.
        if (jsonObject == null) {
            return ;
        }

        mScore = jsonObject.optInt("score");
    }

    @Override
    public JSONObject encode() {
        JSONObject json = super.encode();
        try {
            json.put("score", mScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return json;
    }
}
