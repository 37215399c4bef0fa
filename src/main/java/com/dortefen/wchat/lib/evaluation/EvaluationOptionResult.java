/*
 * A chosen option plus a remark stored under "remark". The parent handles the base option fields.
 */
package com.dortefen.wchat.lib.evaluation;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationOptionResult extends BaseEvaluationOption {
    public String mRemark;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        super.decode(jsonObject);
        mRemark = jsonObject.optString("remark");
    }

    @Override
    public JSONObject encode() {
        JSONObject json = super.encode();
        if (json != null) {
            try {
                // A null remark is written as "", so the encoded output carries the key.
                json.put("remark", mRemark == null ? "" : mRemark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }
}
