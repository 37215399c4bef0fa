/*
 * Holds one page of TopicBean items along with the size, num and totalPages counters.
 */
package com.dortefen.mobile.firmim.logic.request.model.topic;

import java.util.ArrayList;

public class TopicListBean {

    public int size;
    public int num;
    public int totalPages;
    public ArrayList<TopicBean> content;

}
