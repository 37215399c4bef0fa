/*
 * Sends keyword searches through AppRequestCenter's topic center and routes the outcome to the
 * attached search view. Every request carries one fixed action tag, which the callback checks
 * before acting, and one group tag, which cancelRequests uses to clear all pending searches at
 * once. A failure or an empty or null result list ends in showNoDataView; any other list goes to
 * showTopicResult.
 */
package com.dortefen.mobile.firmim.logic.topic;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicSearchPresenter extends BasePresenter<MagicHomeContract.SearchView> implements MagicHomeContract.SearchPresenter {

    private final static String searchTag = "MagicHomeSearch";
    private final static String searchTopicAction = "search_topic_data";

    TopicSearchPresenter(MagicHomeContract.SearchView view) {
        super(view);
    }


    /**
     * 搜索结果回调
     */
    private final IRequestUICallBack callback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String tag, String code, String msg, HashMap extra) {
            if (searchTopicAction.equals(tag)) {
                if (null != view) {
                    view.showNoDataView();
                }
            }
        }

        @Override
        public void onUIThreadSuccess(String tag, Object result, HashMap extra) {
            if (searchTopicAction.equals(tag)) {
                if (null != view) {
                    // The result is cast to a topic list without a check; a null result passes the
                    // cast and is treated as empty below.
                    ArrayList<TopicBean> bean = (ArrayList<TopicBean>) result;
                    if (null == bean || bean.size() == 0) {
                        view.showNoDataView();
                        return;
                    }
                    view.showTopicResult(bean);
                }
            }
        }
    };

    void cancelRequests() {
        AsyncTaskManager.getInstance().clearTasksByWholeTag(searchTag);
    }

    @Override
    public void searchTopicData(String keyword) {
        // The 0 goes in the same argument position where TopicService passes its caller's type.
        AppRequestCenter.getInstance().getTopicCenter().searchTopic(searchTopicAction, searchTag, keyword, 0, callback);
    }
}
