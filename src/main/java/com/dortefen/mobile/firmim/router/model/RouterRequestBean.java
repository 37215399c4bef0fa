/*
 * Plain holder of target and action strings, plus data as one string and as a string map.
 */
package com.dortefen.mobile.firmim.router.model;

import java.util.Map;

public class RouterRequestBean {

    public String target;
    public String action;
    public String data;
    public Map<String, String> dataMap;

}
