/*
 * Fetches the platform recommendation apps from AppsServiceImp, records a preload URL from them,
 * and hands the same list to the view.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.platformrecommend;

import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public class PlatformRecommendPresenter extends PlatformRecommendContract.Presenter<PlatformRecommendContract.View> {

    private AppsService appsService;

    public PlatformRecommendPresenter() {
        appsService = new AppsServiceImp();
    }

    @Override
    void loadRecommendApps() {
        List<AppModel> appModels = appsService.getPlatformRecommendApps();
        savePreloadUrl(appModels);
        view.showRecommendApps(appModels);
    }

    void savePreloadUrl(List<AppModel> appModels){
        if (appModels != null){
            for (AppModel appModel : appModels) {
                // Stores the URL of each app with appType 1, a non-empty url and appId bpm under
                // preload_url. With several matches the last one wins; with none, the stored value
                // is left unchanged.
                if (1 == appModel.appType && !TextUtils.isEmpty(appModel.url) && "bpm".equals(appModel.appId)){
                    SpHelper.getInstance().put("preload_url",appModel.url,true);
                }
            }
        }
    }
}
