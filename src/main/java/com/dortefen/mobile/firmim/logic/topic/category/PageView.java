/*
 * Methods PagePresenter calls to deliver a page of topics, or an error message with its code.
 */
package com.dortefen.mobile.firmim.logic.topic.category;

import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;

import java.util.ArrayList;

interface PageView {
    void showData(ArrayList<TopicBean> topicBeans);

    void showError(String msg, String code);
}
