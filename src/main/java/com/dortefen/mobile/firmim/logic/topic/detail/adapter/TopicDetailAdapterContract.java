/*
 * Click callback for comment rows: passes the clicked child view, its adapter position counting
 * any header, and the comment.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.adapter;

import android.view.View;

import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;

public interface TopicDetailAdapterContract {
    interface OnItemClickListener {
        void onItemClick(View view, int position, TopicBean.CommentsBean item);
    }
}
