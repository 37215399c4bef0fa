/*
 * Click callback for reply rows: passes the clicked child view, its adapter position counting any
 * header, and the reply.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.adapter;

import android.view.View;

import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyBean;

public interface ReplyAdapterContract {

    interface OnItemClickListener {
        void onItemClick(View view, int position, ReplyBean.ContentBean item);
    }
}
