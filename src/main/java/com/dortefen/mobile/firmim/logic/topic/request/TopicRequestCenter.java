/*
 * Each public method builds a MyRequestRunnable and passes it, with the tag, to the inherited
 * execute of BaseRequestCenter; the runnable's run creates a fresh request object and calls its
 * execute. A new request object per call matters because LikeComment and GetCommentReply set their
 * URL or HTTP method inside execute from the requestID suffix, so that state never carries from
 * one call into the next. Code outside this package reaches the instance through
 * MagicHomeRequestCenter, since getInstance here is package-private.
 */
package com.dortefen.mobile.firmim.logic.topic.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class TopicRequestCenter extends BaseRequestCenter {

    private static TopicRequestCenter instance;

    private TopicRequestCenter() {

    }

    /**
     * Uses the same double-checked lazy creation as MagicHomeRequestCenter, and having no access
     * modifier makes it visible only inside this package.
     */
    static TopicRequestCenter getInstance() {
        if (instance == null) {
            synchronized (TopicRequestCenter.class) {
                if (instance == null) {
                    instance = new TopicRequestCenter();
                }
            }
        }

        return instance;
    }

    /**
     * 获取分类
     */
    public void getCategorys(String requestID, final String tag, final ParamsArrayList urlParams,
                             final ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Nothing is created or sent in this method itself; the GetCategorys object is made only
        // inside run.
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetCategorys(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 获取话题
     */
    public void getTopics(String requestID, final String tag, final ParamsArrayList urlParams,
                          final ParamsArrayList bodyParams, IRequestUICallBack callback) {
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new TopicList(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 获取话题详情
     */
    public void getTopicDetail(String requestID, final String tag, final ParamsArrayList urlParams,
                               final ParamsArrayList bodyParams, IRequestUICallBack callback) {
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetTopicDetail(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 发表评论
     */
    public void releaseComment(String requestID, final String tag, final ParamsArrayList urlParams,
                               final ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Neither this method nor ReleaseComment inspects the requestID, so any ID works for
        // posting a comment.
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new ReleaseComment(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 获取评论回复
     */
    public void getCommentReplys(String requestID, final String tag, final ParamsArrayList urlParams,
                                 final ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // The requestID should end in getReplys, getReplysMore, getPrePage, getAfterPage,
        // getLastPage or replyComment, because GetCommentReply sets the HTTP method from that
        // suffix.
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetCommentReply(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 对话题评论点赞
     */
    public void commentLike(String requestID, final String tag, final ParamsArrayList urlParams,
                            final ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // This shares LikeComment with likeReply below; a requestID ending in likeComment or
        // likeRootReply selects the comments praise endpoint.
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new LikeComment(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 对评论回复点赞
     */
    public void likeReply(String requestID, final String tag, final ParamsArrayList urlParams,
                          final ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // This uses the same runnable as commentLike, and only an ID ending in likeReply sends the
        // like to the reply praise endpoint.
        execute(tag, new MyRequestRunnable(requestID, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new LikeComment(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

}
