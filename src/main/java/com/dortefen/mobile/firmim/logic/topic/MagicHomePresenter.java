/*
 * Loads the category list for a MainView through the request center and passes the result on. Each
 * request carries a tag made of the view's hash code plus "getCategorys", and success is delivered
 * only when the returned tag matches, so a result meant for another view instance is dropped;
 * failures are forwarded without that check. All requests share requestTag, which cancelTasks uses
 * to clear pending ones. Both callbacks test view for null, so after detachView they do nothing.
 */
package com.dortefen.mobile.firmim.logic.topic;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;
import com.dortefen.mobile.firmim.logic.topic.request.MagicHomeRequestCenter;

import java.util.ArrayList;
import java.util.HashMap;

class MagicHomePresenter extends BasePresenter<MagicHomeContract.MainView> implements MagicHomeContract.MainPresenter {

    MagicHomePresenter(MagicHomeContract.MainView view) {
        super(view);
    }

    private static final String requestTag = "MagicHomeMain";
    private static final String categorysRequestKey = "getCategorys";

    void cancelTasks() {
        AsyncTaskManager.getInstance().clearTasksByWholeTag(requestTag);
    }

    final class Callback extends IRequestUICallBack {
        @Override
        public void onUIThreadFail(String tag, String errorCode, String errorMsg, HashMap requestParams) {
            if (view != null) {
                view.showError(errorMsg, errorCode);
            }
        }

        @Override
        public void onUIThreadSuccess(String tag, Object data, HashMap requestParams) {
            if (view == null || !(view.hashCode() + categorysRequestKey).equals(tag))
                return;
            ArrayList<MagicHomeCategory> categories = (ArrayList<MagicHomeCategory>) data;
            view.showCategorysData(categories);
        }
    }

    private final Callback callback = new Callback();

    @Override
    public void getCategorysData() {
        // Needs an attached view for the tag; for example, a view hash code of 12345 gives the tag
        // "12345getCategorys". The two null arguments go to getCategorys as they are.
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter().getCategorys(view.hashCode() + categorysRequestKey, requestTag, null, null, callback);
    }
}
