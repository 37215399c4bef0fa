/*
 * Decides badge states for app models by comparing versions and click times, and records the
 * clicks that clear those states. The singleton reads the host app's version code once, when it is
 * created. getNewState compares against that code, and changeNewState persists its changes through
 * AppDataHelper.
 */
package com.dortefen.mobile.pluginappcenter.data;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

public class AppStateHelper {

    private static AppStateHelper instance = null;

    private long appVersionCode;

    private AppStateHelper() {
        appVersionCode = AppUtils.getAppVersionCode(BaseApplication.getAppContext());
    }

    public static AppStateHelper getInstance() {
        if (instance == null) {
            synchronized (AppStateHelper.class) {
                if (instance == null) {
                    instance = new AppStateHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 改变角标状态
     */
    public void changeNewState(AppModel appModel, boolean isCommonList) {
        if (appModel == null)
            return;
        appModel.isNew = false;
        appModel.badgeType = 0;			//消除角标
        appModel.clickTime = System.currentTimeMillis();
        // Setting oldVersion to actualVersion makes getNewState false afterwards, since
        // actualVersion > oldVersion no longer holds.
        appModel.oldVersion = appModel.actualVersion;		//记录点击时的版本号

        // Stamping recommendClickTime makes getRecommond false from now on, as it requires a zero
        // click time.
        if (appModel.isRecommend == 1) {
            appModel.recommendClickTime = System.currentTimeMillis();
        }
        AppDataHelper.getInstance().updateInDB(appModel);
    }

    /**
     * 改变推荐应用状态
     */
    public void changeRecommondState(AppModel appModel, int position) {
    }

    public long getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * 根据版本号判断应用是否新应用
     */
    public boolean getNewState(AppModel appModel) {
        if (appModel == null)
            return false;

        //只有这次的版本号为新版本，才可能出现新应用 并且版本号比当前编辑略高, 根据服务端返回的版本和本地版本判断是否新版本
        long actualVersion = appModel.actualVersion;
        // Example: version code 120, actualVersion 121 and oldVersion 120 give true; after a click
        // oldVersion is 121 and it gives false; actualVersion 119 gives false whatever oldVersion
        // is.
        if (actualVersion >= appVersionCode && actualVersion > appModel.oldVersion) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否推荐
     */
    public boolean getRecommond(AppModel appModel) {
        if (appModel == null)
            return false;

        if (appModel.isRecommend == 1 && appModel.recommendClickTime == 0) {
            return true;
        }
        return false;
    }

    public boolean isShow(AppModel appModel) {
        // Expects a non-null model; a null one throws NullPointerException.
        return appModel.isDisplay == 1;
    }
}
