/*
 * Loads pages of topics through MagicHomeRequestCenter and returns them to the attached PageView.
 * Each request is sorted by "new", optionally filtered by category and started after endId. All
 * requests are filed under one group tag, so cancelRequests clears them together. The action tag
 * is the view's hash code followed by a fixed suffix, and the success handler checks it before
 * showing data.
 */
package com.dortefen.mobile.firmim.logic.topic.category;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.firmim.logic.topic.BasePresenter;
import com.dortefen.mobile.firmim.logic.topic.request.MagicHomeRequestCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

public class PagePresenter extends BasePresenter<PageView> {
    private static final String categoryTag = "MagicHomeCategory";
    private static final String getTopicsAction = "getTopics";

    public PagePresenter(PageView view) {
        super(view);
    }

    /**
     * One callback instance serves the first page and every later page.
     */
    private final Callback callback = new Callback();

    void cancelRequests() {
        AsyncTaskManager.getInstance().clearTasksByWholeTag(categoryTag);
    }

    final class Callback extends IRequestUICallBack {

        @Override
        public void onUIThreadFail(String tag, String code, String msg, HashMap extra) {
            // Failures are forwarded whatever their tag, as long as a view is attached.
            if (null != view) {
                view.showError(msg, code);
            }
        }

        @Override
        public void onUIThreadSuccess(String tag, Object result, HashMap extra) {
            // Results are applied only while a view is attached and the tag equals that view's
            // hash code followed by "getTopics".
            if (null != view && (view.hashCode() + getTopicsAction).equals(tag)) {
                ArrayList<TopicBean> bean = (ArrayList<TopicBean>) result;
                view.showData(bean);
            }
        }
    }

    /**
     * For example, loadData("7", null) sends sortBy=new and categoryId=7; loadData("7", "42") also
     * sends endId=42.
     */
    public void loadData(@Nullable String categoryId, @Nullable String endId) {
        ParamsArrayList param = new ParamsArrayList();
        param.addString("sortBy", "new");
        if (null != endId) {
            param.addString("endId", endId);
        }
        if (null != categoryId) {
            param.addString("categoryId", categoryId);
        }
        MagicHomeRequestCenter.getInstance()
                .getTopicRequestCenter()
                .getTopics(view.hashCode() + getTopicsAction, categoryTag, param, null, callback);
    }
}
