/*
 * Carries an error code and message and writes them as a JSON object. Unlike most report beans
 * here, it keeps the code a JSON number rather than text.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONObject;

public class ReportError {
    public int errorCode;
    public String errorMsg;

    public ReportError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(ReportKeys.ERROR_CODE, errorCode);
            json.put(ReportKeys.ERROR_MSG, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
