/*
 * Result of an evaluation card made of a remark, an extra string and a list of dimensions. decode
 * builds each entry as an EvaluationDimensionResult. As a result, encode writes title, index and
 * score for each entry through the overridden method.
 */
package com.dortefen.wchat.lib.evaluation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationCard2Result implements IEvaluationAction {
    public String mExtra;
    public String mRemark;
    public ArrayList<BaseEvaluationDimension> mDimensions;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mExtra = jsonObject.optString("extra");
        mRemark = jsonObject.optString("remark");
        JSONArray jsonArray = jsonObject.optJSONArray("dimensions");

        // The list is rebuilt on every decode. A null element in "dimensions" still adds an entry,
        // with a null title and an index and score of zero.
        mDimensions = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
            EvaluationDimensionResult dimension = new EvaluationDimensionResult();
            dimension.decode(jsonArray.optJSONObject(i));
            mDimensions.add(dimension);
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();

        try {
            json.put("extra", mExtra == null ? "" : mExtra);
            json.put("remark", mRemark == null ? "" : mRemark);
            // A null or empty list leaves out the "dimensions" key entirely instead of writing an
            // empty array.
            if (mDimensions != null && mDimensions.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < mDimensions.size(); ++i) {
                    jsonArray.put(mDimensions.get(i).encode());
                }

                json.put("dimensions", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
