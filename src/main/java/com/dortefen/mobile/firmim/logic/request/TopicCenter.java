/*
 * Gathers the topic-related network calls behind one lazily created shared center: banners, topic
 * lists, search, comments, comment likes and the welfare request. Each public method wraps its
 * request class in a MyRequestRunnable and passes it, with the tag, to the execute method
 * inherited from BaseRequestCenter. When the runnable runs, it creates the request with the
 * runnable's callback and executes it with the runnable's requestID, tag, urlParams and
 * bodyParams. Most methods forward the caller's lists as given. searchTopic instead builds its own
 * parameters from a title and a type.
 */
package com.dortefen.mobile.firmim.logic.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.logic.request.app.Welfare;
import com.dortefen.mobile.firmim.logic.request.topic.BannerList;
import com.dortefen.mobile.firmim.logic.request.topic.CommentList;
import com.dortefen.mobile.firmim.logic.request.topic.LikeComment;
import com.dortefen.mobile.firmim.logic.request.topic.ReleaseComment;
import com.dortefen.mobile.firmim.logic.request.topic.SearchTopic;
import com.dortefen.mobile.firmim.logic.request.topic.TopicList;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class TopicCenter extends BaseRequestCenter {

    private static TopicCenter instance;

    /**
     * Package-private, so other packages reach this center through
     * AppRequestCenter.getTopicCenter.
     */
    static TopicCenter getInstance() {
        if (instance == null) {
            synchronized (TopicCenter.class) {
                if (instance == null) {
                    instance = new TopicCenter();
                }
            }
        }
        return instance;
    }

    private TopicCenter() {
    }

    /**
     * Forwards both lists to BannerList.
     */
    public void getBanner(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                          final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new BannerList(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Passes both lists unchanged to TopicList.
     */
    public void getTopics(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                          final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new TopicList(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void searchTopic(final String requestId, final String tag, final String title, final int type,
                            final IRequestUICallBack callBack) {
        // Built fresh on every call, so one search never carries entries from another.
        final ParamsArrayList bodyParam = new ParamsArrayList();
        bodyParam.addString("title", title);
        // A type of 0 is left out of the request. For example, type 3 adds "type"="3" after the
        // title, while type 0 sends only the title.
        if (type != 0) {
            bodyParam.addString("type", String.valueOf(type));
        }
        // The built list goes in the third constructor position, the URL-parameter slot, with the
        // body slot null, so SearchTopic receives it as urlParams.
        execute(tag, new MyRequestRunnable(requestId, tag, bodyParam, null, callBack) {
            @Override
            public void run() {
                new SearchTopic(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Likes a comment through LikeComment, forwarding both lists.
     */
    public void commentLike(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                            final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new LikeComment(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Loads comments through CommentList with both lists as given.
     */
    public void getComments(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                            final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new CommentList(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Posts a comment through ReleaseComment, passing both lists through.
     */
    public void releaseComment(final String requestId, final String tag, final ParamsArrayList urlParams, final ParamsArrayList bodyParams,
                               final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callBack) {
            @Override
            public void run() {
                new ReleaseComment(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Uses the Welfare request class from the app request package, and both parameter lists are
     * null.
     */
    public void welfare(final String requestId, final String tag, final IRequestUICallBack callBack) {
        execute(tag, new MyRequestRunnable(requestId, tag, null, null, callBack) {
            @Override
            public void run() {
                new Welfare(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
