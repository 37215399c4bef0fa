/*
 * Reads the stored avatar URL, real name and work number from SpHelper under the keys headImg,
 * realName and userWorkId, and forwards each one to the view. It caches the platform
 * recommendation list, so repeated loads reuse it until clearRecommends resets it.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.navigation;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.request.model.AppCfg;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public class NavigationPresenter extends NavigationContract.Presenter<NavigationContract.View> {

    private AppsService appsService;

    /**
     * Last avatar URL sent to the view. Because it starts empty, an empty stored URL never
     * triggers showAvatar.
     */
    private String avatarUrl = "";

    /**
     * Null until the first loadRecommends, and set back to null by clearRecommends, so the next
     * load queries appsService again.
     */
    private List<AppModel> recommends;

    private AppCfg appCfg;

    public NavigationPresenter() {
        appsService = new AppsServiceImp();
    }

    @Override
    void loadAvatar() {
        String url = SpHelper.getInstance().getString("headImg");
        // Only a changed URL reaches the view, so repeated update events carrying the same URL
        // don't reload the image.
        if (!avatarUrl.equals(url)) {
            avatarUrl = url;
            view.showAvatar(url);
        }
    }

    @Override
    void loadOaName() {
        String name = SpHelper.getInstance().getString("realName");
        view.showOaName(name);
    }

    @Override
    void loadRecommends() {
        if (recommends == null){
            recommends = appsService.getPlatformRecommendApps();
        }
        view.showRecommends(recommends);
    }

    @Override
    void loadNo() {
        String no = SpHelper.getInstance().getString("userWorkId");
        view.showNo(no);
    }

    @Override
    void clearRecommends() {
        if (recommends!=null){
            recommends = null;
        }
    }
}
