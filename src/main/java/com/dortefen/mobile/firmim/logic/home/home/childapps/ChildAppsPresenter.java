/*
 * Fetches the child apps of one parent through AppRequestCenter, tagging the request with the
 * getChildList action. One reused Callback reports the outcome to the MainView on the UI thread.
 */
package com.dortefen.mobile.firmim.logic.home.home.childapps;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildAppsPresenter implements ChildAppsContract.MainPresenter {
    private final Callback callback;
    private ChildAppsContract.MainView view;
    public static final String TAG = "ChildAppsPresenter";

    public static final String ACTION_GET_CHILD_LIST = "getChildList";


    public ChildAppsPresenter(ChildAppsContract.MainView view) {
        this.view = view;
        callback = new Callback();
    }

    @Override
    public void getChildApps(String parentId) {
        AppRequestCenter.getInstance().getAppListCenter().getChildApps(ACTION_GET_CHILD_LIST, TAG,parentId, callback);
    }

    final class Callback extends IRequestUICallBack {


        @Override
        public void onUIThreadSuccess(String action, Object data, HashMap tag) {
            // Success for any other action is ignored.
            if (ACTION_GET_CHILD_LIST.equals(action)){
                ArrayList appModels = (ArrayList) data;
                // A null or empty result shows the no-data state; otherwise the raw list is
                // converted with AppModel.toAppModel, using an empty second argument.
                if (appModels == null || appModels.size()<=0){
                    view.showNoData();
                    return;
                }
                view.showChildApps(AppModel.toAppModel(appModels,""));
            }
        }

        @Override
        public void onUIThreadFail(String action, String exceptionMsg, String msg, HashMap tag) {
            // Every failure, whatever its action, passes msg to the view.
            view.showError(msg);
        }
    }
}
