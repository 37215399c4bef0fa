/*
 * Contract for evaluation types that read from and write to JSON objects.
 */
package com.dortefen.wchat.lib.evaluation;

import org.json.JSONObject;

public interface IEvaluationAction {
    public void decode(JSONObject jsonObject);
    public JSONObject encode();
}
