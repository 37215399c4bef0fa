/*
 * Sends the topic detail, paging, comment-post and like requests and passes the results back to
 * the detail view on the UI thread. A single requesting flag lets only one request run at a time;
 * any call made while one is pending returns without sending anything. All four request types
 * share one callback, which routes each success by its request key.
 */
package com.dortefen.mobile.firmim.logic.topic.detail;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.firmim.logic.topic.BasePresenter;
import com.dortefen.mobile.firmim.logic.topic.detail.model.CommentLike;
import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.request.MagicHomeRequestCenter;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class TopicPresenter extends BasePresenter<TopicDetailContract.View>
        implements TopicDetailContract.Presenter {

    /**
     * Set when a request is sent and cleared by either callback, so every later call is dropped
     * until the pending one completes.
     */
    private boolean requesting;
    /**
     * One callback instance serves all four request types.
     */
    private Callback callback = new Callback();
    /**
     * Every request is sent under this tag, so cancelRequests can cancel all of them together.
     */
    private static final String TAG = "MagicHomeDetail";
    /**
     * Each key is appended to view.hashCode() to form the request key. The callback compares that
     * key to tell which request succeeded.
     */
    private static final String LIKE_COMMENT_KEY = "likeComment";
    private static final String GET_DETAIL_KEY = "getTopicDetail";
    private static final String RELEASE_COMMENT_KEY = "releasecomment";

    public TopicPresenter(TopicDetailContract.View view) {
        super(view);
    }

    /**
     * The activity passes the current user as bspId, the comment's author as parentBspId, and the
     * comment's own id as both id and rootId.
     */
    public void likeComment(String bspId, String rootComment, String id, String
            parentBspId, String rootId, String taiId, String title, String cover, String type) {
        if (requesting) {
            return;
        }
        requesting = true;
        ParamsArrayList params = new ParamsArrayList();
        params.addString("bspId", bspId);
        params.addString("rootComment", rootComment);
        params.addString("id", id);
        params.addString("parentBspId", parentBspId);
        params.addString("rootCommentId", rootId);
        params.addString("taiId", taiId);
        params.addString("taiTitle", title);
        params.addString("taiCover", cover);
        params.addString("taiType", type);
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .commentLike(view.hashCode() + LIKE_COMMENT_KEY, TAG, null, params,
                        callback);
    }

    /**
     * The empty flag means the read-count parameter is left out of the request.
     */
    public void loadData(String id, String sortBy) {
        loadData(id, sortBy, "");
    }

    /**
     * Paging uses the same detail request and key as loadData, so its result also arrives through
     * showData.
     */
    @Override
    public void loadMore(String taiId, String type, String excludeIds, String endPraiseNum,
            String endTime) {
        if (requesting) {
            return;
        }
        requesting = true;

        ParamsArrayList params = new ParamsArrayList();
        params.addString("id", taiId);
        params.addString("sortBy", type);
        params.addString("excludeIds", excludeIds);
        params.addString("endPraiseNum", endPraiseNum);
        params.addString("endTime", endTime);
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .getTopicDetail(view.hashCode() + GET_DETAIL_KEY, TAG, params, null, callback);
    }

    void cancelRequests() {
        AsyncTaskManager.getInstance().clearTasksByWholeTag(TAG);
    }

    public void releaseComment(String id, int type, String content) {
        if (requesting) {
            return;
        }
        requesting = true;

        ParamsArrayList params = new ParamsArrayList();
        params.addString("taiId", id);
        params.addString("type", String.valueOf(type));
        params.addString("content", content);
        // The poster's id is taken from the current user rather than passed in.
        String userId = UserHelper.getInstance().getCurrentUser().id;
        params.addString("bspId", userId);
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .releaseComment(view.hashCode() + RELEASE_COMMENT_KEY, TAG, null, params,
                        callback);
    }

    @Override
    public void loadData(String id, String sortBy, String increaseReadFlag) {
        if (requesting) {
            return;
        }
        requesting = true;

        ParamsArrayList params = new ParamsArrayList();
        params.addString("id", id);
        params.addString("sortBy", sortBy);
        // increReadedNum is added only when a non-empty flag is given.
        if (!TextUtils.isEmpty(increaseReadFlag)) {
            params.addString("increReadedNum", increaseReadFlag);
        }
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter()
                .getTopicDetail(view.hashCode() + GET_DETAIL_KEY, TAG, params, null, callback);
    }

    final class Callback extends IRequestUICallBack {

        @Override
        public void onUIThreadFail(String tag, String code, String msg, HashMap exParams) {

            // The flag is cleared before dispatching, so the view can start a new request from
            // inside its error handler.
            requesting = false;
            // These three codes count as network errors; showNetError can show a retry or no-data
            // screen. Any other code shows the message as a toast.
            if ("IOException".equals(code) || "403".equals(code)
                    || "UnknownHostException".equals(code)) {
                if (null != view) {
                    view.showNetError(code, msg);
                }
            } else {
                if (null != view) {
                    view.showError(msg);
                }
            }

        }

        @Override
        public void onUIThreadSuccess(String tag, Object obj, HashMap exParams) {
            // Cleared before routing, so commentSuccess can start its reload at once.
            requesting = false;
            if (null != view && (view.hashCode() + GET_DETAIL_KEY).equals(tag)) {
                TopicBean data = null;

                // A result that is not a TopicBean leaves data null, and the view then shows its
                // no-data state.
                try {
                    data = (TopicBean) obj;
                } catch (Exception e) {

                }
                view.showData(data);
            } else if (null != view && (view.hashCode() + RELEASE_COMMENT_KEY).equals(tag)) {
                view.commentSuccess();
            } else if (null != view && (view.hashCode() + LIKE_COMMENT_KEY).equals(tag)) {
                CommentLike data = (CommentLike) obj;
                view.onLike(data);
            }
        }
    }
}
