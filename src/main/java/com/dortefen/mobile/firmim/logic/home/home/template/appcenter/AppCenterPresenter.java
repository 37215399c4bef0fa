/*
 * Supplies the home app grid from AppsService and keeps app shortcuts in step with it.
 * getFirstAppList shows the home apps at once without badges, then fills allApps in the
 * background. loadAppList reloads both lists in the background and posts the result to the main
 * thread. allApps is the lookup table for shortcuts and for deciding whether to request a badge,
 * which comes back to the view through Callback.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.appcenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.home.home.utils.ShortcutUtil;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppCenterPresenter extends AppCenterContract.Presenter<AppCenterContract.View> implements AppCenterApi {
    private final static String TAG = AppCenterUI.class.getSimpleName();
    private String ownerId;
    private List<AppModel> homeApps;
    /**
     * Volatile because background tasks assign it while findAppById reads it on the main thread.
     */
    private volatile List<AppModel> allApps;
    private String searchKeyword = "";

    /**
     * Bound to the main looper, so work posted in refreshAppList runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback = new Callback();

    private AppsService appsService = new AppsServiceImp();

    /**
     * Combines the given ownerId with userName, token and, under the bspId key, the userTag stored
     * in SpHelper.
     */
    private ParamsArrayList buildRequestParams(String ownerId) {
        ParamsArrayList map = new ParamsArrayList();
        map.addString("ownerId", ownerId);
        map.addString("userName", SpHelper.getInstance(BaseApplication.getAppContext()).getString("userName"));
        map.addString("token", SpHelper.getInstance(BaseApplication.getAppContext()).getString("token"));
        map.addString("bspId", SpHelper.getInstance(BaseApplication.getAppContext()).getString("userTag"));
        return map;
    }

    @Override
    public void getBadgeNumber() {
        // Needs allApps to hold an app with appId workbench; before allApps is loaded the lookup
        // returns null and no request is sent.
        if (hasApp("workbench")){
            AppRequestCenter.getInstance().getAppListCenter().getOaBadge("workbenchBadge", TAG, null, null, callback);
        }
    }

    public void getFirstAppList(){
        homeApps = appsService.getHomeApps();
        /**
         * 先从缓存中加载
         * 不判断角标,因为角标的数据不能从本地加载
         */
        view.showAppList(homeApps, false);

        // This task only sets allApps and updates shortcuts; it never calls the view, so the shown
        // list stays the local home apps until loadAppList runs.
        AsyncTaskManager.getInstance().executeTask("getApps", new MyRunnable("getApps") {
            @Override
            public void run() {
                allApps = appsService.getAllApps();
                addShortcuts();
            }
        });
    }

    @Override
    public void loadAppList(final boolean getBadgeNumber) {
        AsyncTaskManager.getInstance().executeTask("getApps", new MyRunnable("getApps") {
            @Override
            public void run() {
                homeApps = appsService.getHomeApps();
                allApps = appsService.getAllApps();
                // Called on the background thread; refreshAppList moves the view work to the main
                // thread.
                refreshAppList(getBadgeNumber);
            }
        });
    }

    private void refreshAppList(final boolean getBadgeNumber) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                addShortcuts();
                view.showAppList(homeApps, getBadgeNumber);
            }
        });
    }

    private void addShortcuts() {
        // The list always has three entries in this order, and an entry is null when that app is
        // absent from allApps.
        List<AppModel> shortcuts = new ArrayList<>(3);
        shortcuts.add(findAppById("dzgk"));
        shortcuts.add(findAppById("scanqr"));
        shortcuts.add(findAppById("dunopt"));
        ShortcutUtil.INSTANCE.addShortcut(BaseApplication.getAppContext(),shortcuts);
    }

    private AppModel findAppById(String id) {
        // Reads the volatile field once, so a concurrent reassignment cannot swap lists during the
        // loop.
        List<AppModel> apps = allApps;
        if (apps == null || apps.size() == 0) {
            return null;
        }
        for (int i = 0; i < apps.size(); i++) {
            AppModel mAppModel = apps.get(i);
            // Null entries are skipped and the first match wins.
            if (mAppModel != null && TextUtils.equals(id, mAppModel.appId)) {
                return mAppModel;
            }
        }
        return null;
    }

    private boolean hasApp(String id) {
        return findAppById(id) != null;
    }

    private final class Callback extends IRequestUICallBack {
        @Override
        public void onUIThreadSuccess(String action, Object data, HashMap tag) {
            if ("workbenchBadge".equals(action)) {
                try {
                    // Any failure, such as data not being an Integer, is caught and leaves the
                    // badge unchanged.
                    view.showOABadgeNumber("workbench", (Integer) data);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onUIThreadFail(String action, String exceptionMsg, String msg, HashMap tag) {


        }
    }

}
