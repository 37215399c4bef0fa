/*
 * An evaluation option with a title, index, level and a list of text labels, converted to and from
 * JSON by decode and encode. Subclasses extend both methods with extra keys.
 */
package com.dortefen.wchat.lib.evaluation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEvaluationOption implements IEvaluationAction {
    public String mTitle;
    public int mIndex;

    public int mLevel;
    public ArrayList<String> mLabels;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        mTitle = jsonObject.optString("title");
        mIndex = jsonObject.optInt("idx");

        // Each decode replaces mLabels with a fresh list, so a missing "labels" array yields an
        // empty list rather than null.
        ArrayList<String> labels = new ArrayList<>();
        JSONArray optionArray = jsonObject.optJSONArray("labels");

        for (int index = 0; optionArray != null && index < optionArray.length(); ++index) {
            String label = optionArray.optString(index);
            labels.add(label);
        }
        mLevel = jsonObject.optInt("level");
        mLabels = labels;
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        try {
            // A null title is written as "", and a null mLabels is written as an empty "labels"
            // array, so the output carries all four keys.
            json.put("title", mTitle == null ? "" : mTitle);
            json.put("idx", mIndex);
            json.put("level", mLevel);

            JSONArray jsonArray = new JSONArray();
            for (int index = 0; mLabels != null && index < mLabels.size(); ++index) {
                jsonArray.put(mLabels.get(index));
            }
            json.put("labels", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
