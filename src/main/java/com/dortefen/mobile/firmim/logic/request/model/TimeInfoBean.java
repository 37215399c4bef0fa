/*
 * Holds one labelled figure with display text, a numeric value and a sort order, and derives a
 * unit string and a number string for display.
 */
package com.dortefen.mobile.firmim.logic.request.model;

import java.util.regex.Pattern;

public class TimeInfoBean {
    /**
     表现的名字
     */
    public String showName;
    /**
     表现的意思
     */
    public String showValue;
    public float value;
    public int order;


    /**
     * Strips every digit, dot and minus sign from showValue, then trims, so "7.5 h" gives "h". A
     * null showValue gives "".
     */
    public String getUnit(){
        if(showValue==null)
            return "";
        Pattern compile = Pattern.compile("[0-9]|[.]|[\\-]");
        return compile.matcher(showValue).replaceAll("").trim();
    }

    /**
     * Drops the ".0" that String.valueOf adds to whole floats, so 3.0f gives "3" while 2.5f stays
     * "2.5".
     */
    public String getValue(){
        String v = String.valueOf(value);
        if (v.endsWith(".0")) {
            v = v.replace(".0", "");
        }
        return v;
    }

    public TimeInfoBean(){

    }

    public TimeInfoBean(String showName, String showValue, float value, int order) {
        this.showName = showName;
        this.showValue = showValue;
        this.value = value;
        this.order = order;
    }
}
