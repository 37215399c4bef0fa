/*
 * An option that can carry a RemarkInfo under "remark_info". It is decoded after the base fields
 * and written only when present.
 */
package com.dortefen.wchat.lib.evaluation;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationOption extends BaseEvaluationOption {

    public RemarkInfo mRemarkInfo;

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        JSONObject remarkInfoObject = jsonObject.optJSONObject("remark_info");

        // Without "remark_info", mRemarkInfo keeps its previous value, which is null on a fresh
        // instance, and encode then leaves the key out.
        if (remarkInfoObject != null) {
            RemarkInfo remarkInfo = new RemarkInfo();
            remarkInfo.decode(remarkInfoObject);
            this.mRemarkInfo = remarkInfo;
        }
    }

    @Override
    public JSONObject encode() {
        JSONObject json = super.encode();

        if (mRemarkInfo != null) {
            JSONObject remarkInfoJSON = mRemarkInfo.encode();
            try {
                json.put("remark_info", remarkInfoJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }
}
