/*
 * Declares the two sides of the topic detail screen. The view receives the results of loading,
 * paging, commenting and liking, and the presenter starts the detail and paging requests.
 */
package com.dortefen.mobile.firmim.logic.topic.detail;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.firmim.logic.topic.detail.model.CommentLike;
import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;

/**
 * Description: 话题详情
 */
public class TopicDetailContract {

    interface View extends BaseView<Presenter> {

        /**
         * 展示页面数据（全刷）
         *
         * @param data
         */
        void showData(TopicBean data);

        /**
         * 业务错误
         *
         * @param tip
         */
        void showError(String tip);

        /**
         * 网络错误
         *
         * @param errorCode
         * @param msg
         */
        void showNetError(String errorCode, String msg);

        /**
         * 评论成功
         */
        void commentSuccess();

        /**
         * 点赞操作更新数据
         *
         * @param data
         */
        void onLike(CommentLike data);
    }

    interface Presenter extends BasePresenter {

        /**
         * 请求全部数据
         *
         * @param id
         * @param sortBy new最新 hot最热
         */
        void loadData(String id, String sortBy, String increaseReadFlag);

        /**
         * Asks for the next page of comments. endPraiseNum and endTime form the cursor, and
         * excludeIds is a JSON array of comment ids the server should skip.
         */
        void loadMore(String taiId, String type, String excludeIds, String endPraiseNum,
                String endTime);
    }
}
