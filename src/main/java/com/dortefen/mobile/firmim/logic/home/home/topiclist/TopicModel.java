package com.dortefen.mobile.firmim.logic.home.home.topiclist;

/**
 * One row of the home topic list, under the short names its adapter reads: a id, b cover url,
 * c title, d detail url, e views text, f comments text, i type (1 topic, 2 activity, 3 news),
 * k category name.
 */
public class TopicModel {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public int i;
    public String k;
}
