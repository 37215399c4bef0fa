/*
 * Keeps the app center's in-memory state in a singleton: all apps, a copy without the app center
 * entries, the common (added) list, a snapshot of the common list taken before dragging, and a
 * normal/edit mode flag. Callers load lists with setData and setCommentData and rebuild the
 * derived list with notifyWithoutAppCenter. They call setTempList before a drag edit, then
 * saveDBData to persist the new order or resetDragData to restore the snapshot. filterData merges
 * a server list into the stored apps and rewrites the database. Getters return the live lists, so
 * callers share this state.
 */
package com.dortefen.mobile.pluginappcenter.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.dbcenter.db.bean.AppData;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeView;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManager {

    /**
     * MODE_EDIT is 1; mode starts at 0, so a new manager is in normal mode until changeModel flips
     * it.
     */
    private static final int MODE_NORMAL = 0, MODE_EDIT = MODE_NORMAL + 1;
    private AppsService appsService = new AppsServiceImp();
    private ArrayList<AppModel> allApps = new ArrayList<>();//全部应用

    private List<AppModel> listWithoutAppCenter = new ArrayList<>();//全部应用不包括应用中心

    /**
     * 常用应用
     */
    private List<AppModel> commonList = new ArrayList<>();
    //记录应用拖动之前的list
    private List<AppModel> tempList = new ArrayList<>();
    //当前模式
    private int mode;


    public static AppManager getInstance() {
        return Holder.instance;
    }

    private AppManager() {

    }

    /**
     * Holder idiom: the JVM initializes Holder, and with it the instance, on the first getInstance
     * call, and class initialization is thread-safe without an explicit lock.
     */
    private static class Holder {
        private static final AppManager instance = new AppManager();
    }

    //增加应用
    public int addApp(AppModel model) {
        //contains是根据equal方法进行判断的
        if (commonList.contains(model)) {
            return -1;
        } else {
            // Appends at the end and returns that position, e.g. 3 for a list already holding 3
            // apps; -1 above means the app was already present.
            int index = commonList.size();
            commonList.add(index, model);
            //给全部应用列表中的此应用设置成已添加
            for (int i = 0; i < allApps.size(); i++) {
                // No break, so every entry equal to the model is marked as added.
                if (allApps.get(i).equals(model))
                    allApps.get(i).isAdd = true;
            }
            return index;
        }
    }

    public void changeModel() {
        if (mode == MODE_NORMAL)
            mode = MODE_EDIT;
        else
            mode = MODE_NORMAL;
    }

    public void clearApp() {
        allApps.clear();
        listWithoutAppCenter.clear();
        commonList.clear();
        tempList.clear();
    }

    //删除应用（两个list中都删除）
    public int deleteApp(AppModel model) {
        // Matches by appId; only the first match in allApps is cleared, and the return value is
        // the common list size after removal.
        for (int i = 0; i < allApps.size(); i++) {
            if (allApps.get(i).appId.equals(model.appId)) {
                allApps.get(i).isAdd = false;
                break;
            }
        }
        for (int i = 0; i < commonList.size(); i++) {
            if (commonList.get(i).appId.equals(model.appId)) {
                commonList.remove(i);
                model.isAdd = false;
            }
        }
        return commonList.size();
    }

    /**
     * Copies the locally kept fields (added flag, sort position, click times, last seen version)
     * from stored apps onto server models with the same appId and recomputes badges. It then saves
     * the ICservice URL and writes the server list, sorted, to the database. Stored apps missing
     * from the server list are not carried over. If the service returns null, nothing happens, not
     * even the URL save.
     */
    public void filterData(List<AppModel> list) {
        List<AppModel> olderData = appsService.getAllApps();

        if(olderData==null)return;

        Map<String, AppModel> map = new HashMap<>();

        for(AppModel ele:list) {
            // A repeated appId overwrites the earlier entry, so only the last one is merged.
            map.put(ele.appId, ele);
        }

        //相同部分数据塞入，更新数据操作～～～
        for(int i=0;i<olderData.size();i++) {
            AppModel appNew = olderData.get(i);
            if(!map.containsKey(appNew.appId))
                continue;
            AppModel appModel = map.get(appNew.appId);

            appModel.isAdd = appNew.isAdd;
            appModel.sorting = appNew.sorting;
            appModel.clickTime = appNew.clickTime;
            appModel.oldVersion = appNew.oldVersion;
            appModel.recommendClickTime = appNew.recommendClickTime;

            // Badge priority: recommended beats new, and anything else gets the number badge;
            // isRecommend 1 with recommendClickTime 0 gives TYPE_RECOMMEND even if the version is
            // also new.
            if (AppStateHelper.getInstance().getRecommond(appModel)) {
                //推荐的appicon
                appModel.badgeType = BadgeView.TYPE_RECOMMEND;
            } else if (AppStateHelper.getInstance().getNewState(appModel)) {
                appModel.badgeType = BadgeView.TYPE_NEW;
            } else {
                appModel.badgeType = BadgeView.TYPE_NUMBER;
            }
        }

        // Stores an empty string when the server list has no ICservice entry.
        saveIcServiceUrl(map.containsKey("ICservice") ? map.get("ICservice").url : "");

        //保存服务端获取的数据进内存与DB
        olderData.clear();
        olderData.addAll(list);

        appsService.removeAllApp();

        Collections.sort(olderData, new AppSortComparator());

        List<AppData> listData = AppModel.toDBAppData(olderData);
        AppDataHelper.getInstance().updateInDB(listData); //更新DB数据
    }

    public List<AppModel> getCommonList() {
        return commonList;
    }

    public List<AppModel> getList() {
        return allApps;
    }

    public List<AppModel> getListWithoutAppCenter() {
        return listWithoutAppCenter;
    }

    public int getModelPosition(AppModel model) {
        for (int i = 0; i < commonList.size(); i++) {
            if (commonList.get(i).appId.equals(model.appId)) {
                return i;
            }
        }
        return -1;
    }

    public void initModel() {
        mode = MODE_NORMAL;
    }

    //是否为appcenter
    public boolean isAppCenter(AppModel model){
        // Either of two appId values counts as the app center; a null model or null appId gives
        // false.
        return model!=null &&
                (TextUtils.equals("appCenter",model.appId) || TextUtils.equals("appCenter_qd",model.appId));
    }


    public boolean isEditModel() {
        return mode == MODE_EDIT;
    }

    /**
     * 刷新全部应用去掉appcenter后的数据
     */
    public void notifyWithoutAppCenter() {
        // Rebuilt from allApps; null entries and the app center are skipped.
        listWithoutAppCenter.clear();
        // A snapshot of allApps at call time, so it must be rerun after setData or any change to
        // allApps.
        for (int i = 0; i < allApps.size(); i++) {
            AppModel model = allApps.get(i);
            if (model == null || isAppCenter(model))
                continue;
            listWithoutAppCenter.add(model);
        }
    }

    /**
     * Undoes a drag edit: restores the common list from the snapshot, sets each app's added flag
     * by appId membership in it, clears the snapshot and rewrites all apps to the database.
     * Without a prior setTempList the snapshot is empty, so the common list ends up empty and
     * every app is marked not added. Sort positions are left unchanged.
     */
    public void resetDragData() {
        commonList.clear();
        commonList.addAll(tempList);
        for (AppModel model : allApps) {
            boolean isAdd = false;
            for (AppModel addedModel : tempList) {
                if (TextUtils.equals(addedModel.appId, model.appId))
                    isAdd = true;
            }
            model.isAdd = isAdd;
        }

        tempList.clear();
        AppDataHelper.getInstance().updateInDB(AppModel.toDBAppData(allApps));
    }

    /**
     * 更新数据库数据
     */
    public void saveDBData() {
        //清除所有 SortId 和 IsAdd 的字段
        for (int i = 0; i < allApps.size(); i++) {
            // Every app is first reset to not added with sort position 100, so apps dropped from
            // the common list lose their place.
            allApps.get(i).isAdd = false;
            allApps.get(i).sorting = 100;
        }

        //重新设置全局应用 SortId 和 IsAdd 的字段
        for (int i = 0; i < commonList.size(); i++) {
            // Positions follow the common list order: common list [A, B] gives A sorting 0, B
            // sorting 1 and every other app 100; common entries with no appId match in allApps are
            // skipped.
            AppModel mAppModel = findInAllApps(commonList.get(i));
            if (mAppModel != null) {
                mAppModel.isAdd = true;
                mAppModel.sorting = i;   //记录应用SortId
            }
        }
        AppDataHelper.getInstance().updateInDB(AppModel.toDBAppData(allApps));
    }

    private AppModel findInAllApps(AppModel appModel) {
        for (int i = 0; i < allApps.size(); i++) {
            if (TextUtils.equals(appModel.appId, allApps.get(i).appId)) {
                return allApps.get(i);
            }
        }
        return null;
    }

    /**
     * Removes from allApps by equals and from the common list by appId, then deletes the database
     * row converted from the model.
     */
    private void removeAppModel(AppModel model){
        allApps.remove(model);
        removeFromCommon(model);
        AppData appData = AppModel.toDBAppData(model);
        AppDataHelper.getInstance().deleteApp(appData);
    }

    //从常用应用中移除
    private void removeFromCommon(AppModel model) {
        for (int i = 0; i < commonList.size(); i++) {
            if (TextUtils.equals(model.appId, commonList.get(i).appId)) {
                commonList.remove(i);
            }
        }
    }

    /**
     * Copies into the existing list, so references already taken from getCommonList see the new
     * contents.
     */
    public void setCommentData(List<AppModel> list) {
        commonList.clear();
        commonList.addAll(list);
    }

    public void setData(List<AppModel> list) {
        allApps.clear();
        allApps.addAll(list);
    }

    public void setTempList() {
        tempList.clear();
        tempList.addAll(commonList);
    }

    /**
     * @param url
     *            保存IC服务号URL
     */
    private void saveIcServiceUrl(String url){
        // Writes to the private ICserviceConfig preferences file; apply updates memory at once and
        // writes to disk asynchronously.
        SharedPreferences.Editor editor = BaseApplication.getAppContext().
                getSharedPreferences("ICserviceConfig", Context.MODE_PRIVATE).edit();
        editor.putString("ICserviceUrl", url);
        editor.apply();
    }


    /**
     * 刷新应用中心徽章红点
     */
    private void refreshCommonBadge(){
        //我的页面，应用中心角标
        boolean isMeAddNewApp = AppDataHelper.getInstance().appCenterIsNew();

        // The last common entry is treated as the app center: it gets the new badge when
        // appCenterIsNew finds a row, otherwise no badge; with an empty list only the query runs.
        if (commonList!=null && commonList.size() > 0){
            AppModel appCenter = commonList.get(commonList.size() -1);
            if(isMeAddNewApp) {
                appCenter.badgeType = BadgeView.TYPE_NEW;
            } else {
                appCenter.badgeType = BadgeView.TYPE_NONE;
            }
        }
    }


    /**
     * 新数据合并DB已存在数据，统一使用原有的字段
     * @param list 新数据
     */
    private void mergeAppData(List<AppModel> list) {
        // Same merge as filterData, but a nested loop updates every server entry that shares a
        // stored appId. The ICservice URL is saved only when that id is in both lists, and nothing
        // is saved when it is absent.
        List<AppModel> olderData = appsService.getAllApps();
        if(olderData==null)return;

        Map<String, AppModel> map = new HashMap<>();

        for(AppModel ele:list) {
            map.put(ele.appId, ele);
        }

        //相同部分数据塞入，更新数据操作～～～
        for(int i=0;i<olderData.size();i++) {
            AppModel appNew = olderData.get(i);
            for(int j=0;j<list.size();j++) {
                AppModel appModel = list.get(j);
                if(!TextUtils.equals(appNew.appId, appModel.appId)){
                    continue;
                }

                appModel.isAdd = appNew.isAdd;
                appModel.sorting = appNew.sorting;
                appModel.clickTime = appNew.clickTime;
                appModel.oldVersion = appNew.oldVersion;
                appModel.recommendClickTime = appNew.recommendClickTime;

                if (AppStateHelper.getInstance().getRecommond(appModel)) {
                    //推荐的appicon
                    appModel.badgeType = BadgeView.TYPE_RECOMMEND;
                } else if (AppStateHelper.getInstance().getNewState(appModel)) {
                    appModel.badgeType = BadgeView.TYPE_NEW;
                } else {
                    appModel.badgeType = BadgeView.TYPE_NUMBER;
                }

                if(TextUtils.equals(appModel.appId, "ICservice")) {
                    String url = appModel.url;
                    saveIcServiceUrl(url);
                }
            }

        }

        //保存服务端获取的数据进内存与DB
        olderData.clear();
        olderData.addAll(list);

        appsService.removeAllApp();

        Collections.sort(olderData, new AppSortComparator());

        List<AppData> listData = AppModel.toDBAppData(olderData);
        AppDataHelper.getInstance().updateInDB(listData); //更新DB数据
    }
}
