/*
 * A name and value pair that turns itself into a two-key JSON object, used as one entry of a
 * report's action list.
 */
package com.zenvelor.report.bean;

import com.zenvelor.report.ReportKeys;

import org.json.JSONObject;

public class ActionBean
{
    String name;
    String value;

    public ActionBean(String name,String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * A new object is built on each call; if a put fails, the error is printed and the partly
     * filled object is still returned.
     */
    public JSONObject toJson()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ReportKeys.NAME,name);
            jsonObject.put(ReportKeys.VALUE,value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
