/*
 * Result of an evaluation card that holds one selected option with its remark, plus an extra
 * string. Both are read from and written to the "selected_option" and "extra" keys.
 */
package com.dortefen.wchat.lib.evaluation;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationCard1Result implements IEvaluationAction {
    public EvaluationOptionResult mSelectOption;
    public String mExtra;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mExtra = jsonObject.optString("extra");

        JSONObject optionJSON = jsonObject.optJSONObject("selected_option");

        EvaluationOptionResult evaluationOptionResult = new EvaluationOptionResult();
        // When "selected_option" is absent, mSelectOption keeps its previous value, which is null
        // on a fresh instance.
        if (optionJSON != null) {
            evaluationOptionResult.decode(optionJSON);
            mSelectOption = evaluationOptionResult;
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject json = new JSONObject();
        JSONObject optionJSON = mSelectOption.encode();
        try {
            json.put("selected_option", optionJSON);
            // A null mExtra is written as "".
            json.put("extra", mExtra == null ? "" : mExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
