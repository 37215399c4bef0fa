/*
 * Presenter that loads the full app list, fetches the workbench badge count and uploads the
 * common-app order through AppListCenter. All responses come back on the UI thread to one shared
 * Callback, which dispatches by tag. App-list results marked "local" replace AppManager's data,
 * while those marked "net" are filtered into it. The view is then refreshed and tabs are built
 * from runs of equal category names in AppManager's list. The badgeRequesting flag keeps a second
 * badge request from starting while one is pending.
 */
package com.dortefen.mobile.pluginappcenter.ui;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.pluginappcenter.api.AppListCenter;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.data.remote.AppCenterApi;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.model.AppUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AppCenterPresenter implements AppCenterContract.AppListPresenter {

    /**
     * Used as the request tag for loading apps and passed as the second argument of every
     * AppListCenter request; a callback carrying this tag is handled as an app-list result.
     */
    private static final String appListTag = "appList";
    private AppCenterContract.View view;
    private final Callback callback;
    private boolean loading;
    private String lastQuery = "";
    private List<AppModel> appModels;
    private String searchKey;
    /**
     * Set when a badge request starts and cleared when the callback gets a success or failure for
     * "workbenchBadge".
     */
    private boolean badgeRequesting;

    AppCenterApi api;

    AppCenterPresenter(AppCenterContract.View view) {
        this.view = view;
        this.callback = new Callback();
        api = new AppCenterApi();
        view.setPresenter(this);
    }

    /**
     * Maps the start index of each run of equal categoryName to that name, in list order. For
     * categories [A, A, B, B, A], the trace gives {0:A, 2:B, 4:A}. Key 0 is put again on every
     * pass, but LinkedHashMap keeps an existing key in its first position. An empty list gives an
     * empty map.
     */
    private LinkedHashMap<Integer, String> buildCategoryIndexMap() {
        LinkedHashMap<Integer, String> positionMap = new LinkedHashMap<>();
        List<AppModel> list = AppManager.getInstance().getList();
        for (int i = 0; i < list.size(); i++) {
            AppModel model = list.get(i);
            positionMap.put(0, list.get(0).categoryName);
            if (i > 0) {
                AppModel last = list.get(i - 1);
                if (last == null || !TextUtils.equals(last.categoryName, model.categoryName)) {
                    positionMap.put(i, model.categoryName);
                }
            }
        }
        return positionMap;
    }

    private ParamsArrayList buildParams(String query_type) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("ownerId", query_type);
        params.addString("userName", SpHelper.getInstance(BaseApplication.getAppContext()).getString("userName"));
        params.addString("token", SpHelper.getInstance(BaseApplication.getAppContext()).getString("token"));
        params.addString("bspId", SpHelper.getInstance(BaseApplication.getAppContext()).getString("userTag"));
        return params;
    }

    /**
     * Reads the map in the same order as getCategoryIndex, so names and start indexes line up
     * one-to-one while AppManager's list is unchanged between the two calls.
     */
    private String[] getCategoryNames() {
        List<String> categoryList = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : buildCategoryIndexMap().entrySet()) {
            categoryList.add(entry.getValue());
        }
        String[] categoryNames = new String[categoryList.size()];
        categoryList.toArray(categoryNames);
        return categoryNames;
    }

    /**
     * Linear scan by appId; returns false for a null or empty list.
     */
    private boolean hasAppId(String appId) {
        if (AppManager.getInstance().getList() == null || AppManager.getInstance().getList().size() == 0)
            return false;
        for (int i = 0; i < AppManager.getInstance().getList().size(); i++) {
            if (TextUtils.equals(appId, AppManager.getInstance().getList().get(i).appId))
                return true;
        }
        return false;
    }

    @Override
    public void getAppBadge() {
        // Badges are only fetched when the workbench app is in the list.
        if (!hasAppId("workbench"))
            return;
        if (badgeRequesting)
            return;

        badgeRequesting = true;
        String badgeTag = "workbenchBadge";
        AppListCenter.getInstance().getOaBadge(badgeTag, appListTag, null, null, callback);
    }

    @Override
    public Integer[] getCategoryIndex() {
        List<Integer> categoryList = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : buildCategoryIndexMap().entrySet()) {
            categoryList.add(entry.getKey());
        }
        Integer[] categoryIndex = new Integer[categoryList.size()];
        categoryList.toArray(categoryIndex);
        return categoryIndex;
    }

    @Override
    public void loadApp() {

        AppListCenter.getInstance().getAllApps(appListTag, appListTag, callback);
    }

    /**
     * Sends each app's appId and title as AppUploadBean JSON, in list order, so the saved order is
     * the order uploaded, under the "uploadSetting" tag.
     */
    @Override
    public void uploadAppSetting(List<AppModel> app_settingList) {
        int len = app_settingList.size();
        ArrayList<AppUploadBean> appUploadBeans = new ArrayList<AppUploadBean>(len);
        for (int i = 0; i < len; i++) {
            AppModel model = app_settingList.get(i);
            appUploadBeans.add(new AppUploadBean(model.appId, model.title));
        }

        Gson gson = GSonHelper.getGSon();
        String jsonStr = gson.toJson(appUploadBeans);
        String tag = "uploadSetting";
        AppListCenter.getInstance().uploadAppSetting(tag, appListTag, jsonStr, callback);
    }


    /**
     * Dispatches on the request tag: "appList" for app loading, "workbenchBadge" for badges,
     * "uploadSetting" for uploads.
     */
    final class Callback extends IRequestUICallBack {

        @Override
        public void onUIThreadFail(String tag, String s, String msg, HashMap reservation) {
            // A failed app load is shown as a toast; a failed badge request clears the flag so a
            // later call can try again.
            if (appListTag.equals(tag)) {
                view.showErrorMessage(msg);
            } else if ("workbenchBadge".equals(tag)) {
                badgeRequesting = false;
            }
        }

        @Override
        public void onUIThreadSuccess(String tag, Object data, HashMap reservation) {
            if (appListTag.equals(tag)) {
                ArrayList list = (ArrayList) data;
                // The "from" reservation decides how AppManager is updated. If it is absent or has
                // another value, AppManager is left as it is, but the view is still refreshed.
                if (reservation != null) {
                    String from = (String) reservation.get("from");
                    if ("local".equals(from)) {
                        AppManager.getInstance().setData(AppModel.toAppModel(list, from));
                    } else if ("net".equals(from)) {
                        List<AppModel> netModels = AppModel.toAppModel(list, from);
                        AppManager.getInstance().filterData(netModels);
                    }
                }
                view.showAppList();
                // Tab names are read after setData or filterData, so they reflect the updated
                // list.
                view.showTabLayout(getCategoryNames());
            } else if ("workbenchBadge".equals(tag)) {
                try {
                    // The flag is cleared before the cast, so a non-Integer result still allows
                    // the next request.
                    badgeRequesting = false;
                    view.showBadgeNumber("workbench", (Integer) data);
                } catch (Exception e) {

                }
            } else if ("uploadSetting".equals(tag)) {

            }
        }

    }
}
