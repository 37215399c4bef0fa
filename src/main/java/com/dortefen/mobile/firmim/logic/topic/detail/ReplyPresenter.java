/*
 * Turns reply-list actions from the view into requests on the topic request center, and sends each
 * result back to the matching view method. Every action method checks and sets the shared loading
 * flag, builds a ParamsArrayList, and issues a request keyed by the view's hash code joined to an
 * action-specific suffix. The single Callback clears the flag and compares that key to decide
 * which view method to call. While one request is pending, any further action call returns at once
 * without queuing.
 */
package com.dortefen.mobile.firmim.logic.topic.detail;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.firmim.logic.topic.BasePresenter;
import com.dortefen.mobile.firmim.logic.topic.detail.model.CommentLike;
import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyBean;
import com.dortefen.mobile.firmim.logic.topic.request.MagicHomeRequestCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class ReplyPresenter extends BasePresenter<TopicReplyListContract.View> implements TopicReplyListContract.Presenter {

    /**
     * Tag passed with every request, so cancelRequests can clear them all together.
     */
    private static final String requestTag = "MagicHomeReply";

    /**
     * Each suffix marks one action; the callback rebuilds view.hashCode() plus the suffix to tell
     * which request finished, e.g. hash 12345 gives "12345getReplys".
     */
    private static final String getReplysKey = "getReplys";
    private static final String replyCommentKey = "replyComment";
    private static final String likeReplyKey = "likeReply";
    private static final String likeRootReplyKey = "likeRootReply";
    private static final String getPrePageKey = "getPrePage";
    private static final String getAfterPageKey = "getAfterPage";
    private static final String getLastPageKey = "getLastPage";

    /**
     * One instance handles results for every request this presenter issues.
     */
    private Callback callback = new Callback();

    // Set while a request is running; further requests are ignored until the callback resets it
    private boolean loading;

    public ReplyPresenter(TopicReplyListContract.View mView) {
        super(mView);
    }

    /**
     * Clears every task registered under requestTag through AsyncTaskManager.
     */
    void cancelRequests() {
        AsyncTaskManager.getInstance().clearTasksByWholeTag(requestTag);
    }

    final class Callback extends IRequestUICallBack {

        @Override
        public void onUIThreadSuccess(String key, Object newValue, HashMap hashMap) {
            // Cleared before matching, so a success whose key fits no branch still unblocks later
            // requests.
            loading = false;
            // Each branch also requires a non-null view; with no view the result is dropped. The
            // casts assume the request center returns a ReplyBean for page loads and a CommentLike
            // for likes.
            if (view != null && (view.hashCode() + getReplysKey).equals(key)) {
                view.showData((ReplyBean) newValue);
            } else if (view != null && (view.hashCode() + replyCommentKey).equals(key)) {
                view.replySuccess(hashMap);
            } else if (view != null && (view.hashCode() + likeReplyKey).equals(key)) {
                view.onLike((CommentLike) newValue);
            } else if (view != null && (view.hashCode() + likeRootReplyKey).equals(key)) {
                view.onLikeRootComment((CommentLike) newValue);
            } else if (view != null && (view.hashCode() + getPrePageKey).equals(key)) {
                view.showPrePageData((ReplyBean) newValue);
            } else if (view != null && (view.hashCode() + getAfterPageKey).equals(key)) {
                view.showAfterPageData((ReplyBean) newValue);
            } else if (view != null && (view.hashCode() + getLastPageKey).equals(key)) {
                view.showLastPageData((ReplyBean) newValue);
            }
        }

        @Override
        public void onUIThreadFail(String key, String errorcode, String errormessage, HashMap hashMap) {
            // Cleared on every failure as well, so an error never leaves the presenter stuck.
            loading = false;
            // IOException, UnknownHostException and 403 are checked before the key, so even a
            // failed reply reports showNetError rather than replyFail.
            if ("IOException".equals(errorcode) || "UnknownHostException".equals(errorcode) || "403".equals(errorcode)) {
                if (view != null) {
                    view.showNetError(errormessage);
                }
            } else {
                // Any other failure of a reply goes to replyFail whatever its code; only non-reply
                // requests can reach the 204 commentDeleted branch, and the rest fall to
                // showError.
                if (view != null && (view.hashCode() + replyCommentKey).equals(key)) {
                    view.replyFail(errormessage);
                } else if ("204".equals(errorcode) && view != null){
                    view.commentDeleted(errormessage);
                } else {
                    if (view != null) {
                        view.showError(errormessage);
                    }
                }
            }
        }
    }

    @Override
    public void loadData(String taId, String replyBspId, String rootCommentId) {
        // Drops the call while another request from this presenter is still pending.
        if(loading) {
            return;
        }
        loading = true;

        ParamsArrayList params = new ParamsArrayList();
        // Built by string concatenation, with ids inserted unquoted and the direction quoted. For
        // example, taId "7" and rootCommentId "9" give {rootId:7,direction:"gte",taiId:9}. Here
        // taId fills rootId and rootCommentId fills taiId.
        String condition = "{" +
                "rootId:" + taId + "," +
                "direction:\"gte\"," +
                "taiId:" + rootCommentId + "" +
                "}";
        params.addString("commentReply", condition);
        // The initial load asks for pages of 10.
        params.addString("pageSize", String.valueOf(10));
        // Sent only when non-empty here, while the pre-, after- and last-page loads add
        // replyCommentId unconditionally.
        if (!TextUtils.isEmpty(replyBspId)) {
            params.addString("replyCommentId", replyBspId);
        }

        // Page-load parameters go in the third argument with null in the fourth; reply uses the
        // same method with the slots swapped.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .getCommentReplys(view.hashCode() + getReplysKey, requestTag, params, null, callback);
    }

    @Override
    public void reply(String rootId, String pid, String taiId, String bspId, String content,
                      String rootBspId, String parentBspId, String rootComment, String taTitle, String taCover,
                      String taiType) {
        if(loading) {
            return;
        }
        loading = true;

        // Every argument is sent as given; taTitle, taCover and taiType go out under the keys
        // taiTitle, taiCover and taiType.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("rootId", rootId);
        params.addString("pid", pid);
        params.addString("taiId", taiId);
        params.addString("bspId", bspId);
        params.addString("content", content);
        params.addString("rootBspId", rootBspId);
        params.addString("parentBspId", parentBspId);
        params.addString("rootComment", rootComment);
        params.addString("taiTitle", taTitle);
        params.addString("taiCover", taCover);
        params.addString("taiType", taiType);

        // Same request method as loadData. Only the replyCommentKey suffix makes the callback
        // route success to replySuccess with the raw hashMap, and failure to replyFail.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .getCommentReplys(view.hashCode() + replyCommentKey, requestTag, null, params, callback);

    }

    public void likeReply(String likeId, String replyBspId, String rootUserId, String rootComment, String rootCommentId,
                          String taTitle, String taCover, String taiType, String taId) {
        if(loading) {
            return;
        }
        loading = true;

        // rootUserId is sent as parentBspId and replyBspId as bspId.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("id", likeId);
        params.addString("bspId", replyBspId);
        params.addString("parentBspId", rootUserId);
        params.addString("rootComment", rootComment);
        params.addString("rootCommentId", rootCommentId);
        params.addString("taiTitle", taTitle);
        params.addString("taiCover", taCover);
        params.addString("taiType", taiType);
        params.addString("taiId", taId);

        // On success the result is cast to CommentLike and handed to view.onLike.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .likeReply(view.hashCode() + likeReplyKey, requestTag, null, params, callback);
    }

    public void likeRootComment(String rootUserId, String rootComment, String likeId, String replyBspId,
                               String rootCommentId, String taId, String taTitle, String taCover, String taiType) {
        if(loading) {
            return;
        }
        loading = true;

        // Maps rootUserId to bspId and replyBspId to parentBspId, the reverse of likeReply's
        // mapping.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("bspId", rootUserId);
        params.addString("rootComment", rootComment);
        params.addString("id", likeId);
        params.addString("parentBspId", replyBspId);
        params.addString("rootCommentId", rootCommentId);
        params.addString("taiId", taId);
        params.addString("taiTitle", taTitle);
        params.addString("taiCover", taCover);
        params.addString("taiType", taiType);

        // Uses commentLike rather than likeReply; the likeRootReplyKey suffix routes the result to
        // onLikeRootComment.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .commentLike(view.hashCode() + likeRootReplyKey, requestTag, null, params, callback);
    }

    public void loadPrePage(String taId, String replyBspId, String rootCommentId) {
        if(loading) {
            return;
        }
        loading = true;

        ParamsArrayList params = new ParamsArrayList();

        // Direction "lt" asks for replies before the anchor; no pageSize is sent, unlike loadData
        // and loadLastPage.
        String condition = "{" +
                "rootId:" + taId + "," +
                "direction:\"lt\"," +
                "taiId:" + rootCommentId + "" +
                "}";
        params.addString("commentReply", condition);
        params.addString("replyCommentId", replyBspId);

        // The getPrePageKey suffix routes the result to showPrePageData.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .getCommentReplys(view.hashCode() + getPrePageKey, requestTag, params, null, callback);
    }

    public void loadAfterPage(String taId, String replyBspId, String rootCommentId) {
        if(loading) {
            return;
        }
        loading = true;

        ParamsArrayList params = new ParamsArrayList();

        // Direction "gt" asks for replies after the anchor, again without a pageSize.
        String condition = "{" +
                "rootId:" + taId + "," +
                "direction:\"gt\"," +
                "taiId:" + rootCommentId + "" +
                "}";
        params.addString("commentReply", condition);
        params.addString("replyCommentId", replyBspId);

        // The getAfterPageKey suffix routes the result to showAfterPageData.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .getCommentReplys(view.hashCode() + getAfterPageKey, requestTag, params, null, callback);
    }

    public void loadLastPage(String taId, String replyBspId, String rootCommentId) {
        if(loading) {
            return;
        }
        loading = true;

        ParamsArrayList params = new ParamsArrayList();

        // Direction "lte" pairs with the initial load's "gte". Together with pageSize 10, it
        // fetches the page ending at the anchor.
        String condition = "{" +
                "rootId:" + taId + "," +
                "direction:\"lte\"," +
                "taiId:" + rootCommentId + "" +
                "}";
        params.addString("commentReply", condition);
        params.addString("pageSize", String.valueOf(10));
        params.addString("replyCommentId", replyBspId);

        // The getLastPageKey suffix routes the result to showLastPageData.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .getCommentReplys(view.hashCode() + getLastPageKey, requestTag, params, null, callback);
    }
}
