/*
 * Exposes app queries and saves through a singleton that forwards every AppsService call unchanged
 * to its own AppsServiceImp instance. Its init method calls AppCenterApi.getAppData. It also holds
 * three weak references to app lists and a helper that tests whether one still holds a non-empty
 * list.
 */
package com.dortefen.mobile.pluginappcenter.data;

import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.data.remote.AppCenterApi;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppsEngine implements AppsDataSource, AppsService {
    private static AppsEngine instance;
    /**
     * Its own instance, distinct from the one AppManager creates.
     */
    private AppsService appsService = new AppsServiceImp();
    private AppCenterApi appCenterApi = new AppCenterApi();

    /**
     * Weak references let the garbage collector reclaim these lists, so get can return null at any
     * time.
     */
    private WeakReference<List<AppModel>> cachedAppsRef;
    private WeakReference<List<AppModel>> cachedListRef;
    private WeakReference<List<AppModel>> cachedAltRef;

    private AppsEngine() {
    }

    /**
     * True only when the reference exists, its list has not been reclaimed, and the list has at
     * least one element.
     */
    private boolean isCacheNonEmpty(WeakReference<List<AppModel>> reference) {
        return reference != null && reference.get() != null && !reference.get().isEmpty();
    }

    /**
     * The whole method is synchronized, so each call takes the class lock and at most one instance
     * is created.
     */
    public static synchronized AppsEngine getInstance() {
        if (instance == null) {
            instance = new AppsEngine();
        }
        return instance;
    }

    @Override
    public List<AppModel> getAllApps() {
        return appsService.getAllApps();
    }

    @Override
    public AppModel getAppModel(String appId){
        return appsService.getAppModel(appId);
    }

    @Override
    public List<AppModel> getHomeApps() {
        return appsService.getHomeApps();
    }

    @Override
    public List<AppModel> getMeApps(int from) {
        return appsService.getMeApps(from);
    }

    @Override
    public List<AppModel> getNonDumplicate(String[] ids, int limit) {
        return appsService.getNonDumplicate(ids, limit);
    }

    @Override
    public List<AppModel> getPersonalApps() {
        return appsService.getPersonalApps();
    }

    @Override
    public List<AppModel> getPlatformRecommendApps() {
        return appsService.getPlatformRecommendApps();
    }

    @Override
    public List<AppModel> getRecentApps(int limit) {
        return appsService.getRecentApps(limit);
    }

    @Override
    public List<AppModel> getRecommendApps() {
        return appsService.getRecommendApps();
    }

    @Override
    public List<AppModel> getSerchApps(String s) {
        return appsService.getSerchApps(s);
    }

    /**
     * Synchronized on the instance, so concurrent init calls run getAppData one after another.
     */
    public synchronized void init() {
        appCenterApi.getAppData();
    }

    @Override
    public void removeAllApp() {
        appsService.removeAllApp();
    }

    @Override
    public void saveApp(AppModel model) {
        appsService.saveApp(model);
    }

    @Override
    public void saveCommonApps(AppModel model) {
        appsService.saveCommonApps(model);
    }

    @Override
    public void saveMeApps(List<AppModel> list) {
        appsService.saveMeApps(list);
    }

    @Override
    public List<AppModel> getRecommendApps(int pos) {
        return appsService.getRecommendApps(pos);
    }
}
