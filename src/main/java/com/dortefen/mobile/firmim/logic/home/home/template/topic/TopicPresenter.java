/*
 * Loads the category tabs for the view, first from HomeDataCache and then from the network. A
 * successful, non-empty reply is cached and shown; a failure is ignored and leaves whatever the
 * cache showed. Requests are tagged with the view's hash code, so the callback handles only
 * replies meant for the current view.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.topic;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.logic.home.home.template.HomeDataCache;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;
import com.dortefen.mobile.firmim.logic.topic.request.MagicHomeRequestCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicPresenter extends TopicContract.Presenter<TopicContract.View> {


    private static final String TAG = "TopicPresenter";
    private static final String GET_CATEGORIES = "getCategorys";

    private final IRequestUICallBack callback =  new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String mTag, Object response, HashMap extra) {
            // The tag must match the one built in requestCategories, and replies that arrive while
            // no view is set are dropped.
            if(view != null && (view.hashCode() +  GET_CATEGORIES).equals(mTag)){
                ArrayList<MagicHomeCategory> categories = (ArrayList<MagicHomeCategory>) response;
                if(categories != null && categories.size() > 0){
                    // Same key that loadFirstData reads on the next start.
                    HomeDataCache.putCacheData("home-topic-tab", categories);
                    view.showCategorysData(categories);
                }
            }
        }

        @Override
        public void onUIThreadFail(String mTag, String errorNo, String message, HashMap extra) {

        }
    };

    @Override
    void requestCategories() {
        MagicHomeRequestCenter.getInstance().getTopicRequestCenter().getCategorys(view.hashCode() + GET_CATEGORIES, TAG, null, null, callback);
    }

    public void loadFirstData(){
        List<MagicHomeCategory> categories = HomeDataCache.getCacheData("home-topic-tab", MagicHomeCategory.class);
        // Cached tabs are shown at once; the request below runs either way and may replace them.
        if(categories.size() > 0){
            view.showCategorysData(categories);
        }
        requestCategories();
    }
}
