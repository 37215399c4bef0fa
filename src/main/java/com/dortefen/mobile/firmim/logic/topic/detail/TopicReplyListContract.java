/*
 * Lists the calls the reply screen and its presenter make to each other. The presenter reports
 * each load, reply, like or error to a View method.
 */
package com.dortefen.mobile.firmim.logic.topic.detail;

import com.dortefen.mobile.firmim.logic.topic.detail.model.CommentLike;
import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyBean;

import java.util.HashMap;

public class TopicReplyListContract {

    /**
     * Loads report through the show methods, posting through replySuccess or replyFail, and likes
     * through onLike or onLikeRootComment.
     */
    interface View {

        void showData(ReplyBean bean);

        void showPrePageData(ReplyBean replyBean);

        void showAfterPageData(ReplyBean replyBean);

        void showLastPageData(ReplyBean replyBean);

        void showNetError(String error);

        void showError(String errMsg);

        void replySuccess(HashMap responseMap);

        void replyFail(String error);

        void commentDeleted(String errMsg);

        void onLike(CommentLike bean);

        void onLikeRootComment(CommentLike bean);
    }

    interface Presenter {

        /**
         * commentId may be empty for a load from the start. The activity passes an empty string
         * after a deletion or a plain refresh.
         */
        void loadData(String rootCommentId, String commentId, String taiId);

        void reply(String rootId, String targetReplayId, String taiId, String userId, String content, String rootBspId, String replyBspId, String rootContent, String taiTitle, String taiCover, String type);
    }
}
