/*
 * Loads banner data for the view. loadFirstData first shows any list stored in HomeDataCache under
 * the home-banner key, then requests fresh banners. A successful response is cached under the same
 * key and pushed to the view on the UI thread, while a failed request leaves the view showing
 * whatever it had before.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.banner;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.firmim.logic.home.home.template.HomeDataCache;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerPresenter extends BannerContract.Presenter<BannerContract.View> {

    private static final String TAG = "BannerPresenter";
    private static final String bannerRequestType = "getBanner";

    @Override
    public void loadBannerList() {
        // The callback methods run on the UI thread, so the view can be updated directly inside
        // them.
        AppRequestCenter.getInstance().getTopicCenter().getBanner(bannerRequestType,
                TAG,
                null, null, new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String requestType, Object netData, HashMap opt) {
                        // netData is cast to a raw ArrayList and treated as banners. It is cached
                        // before display so the next loadFirstData can show it at once.
                        ArrayList bannerList = (ArrayList) netData;
                        HomeDataCache.putCacheData("home-banner-data", bannerList);
                        view.showBannerList(bannerList);
                    }

                    @Override
                    public void onUIThreadFail(String requestType, String errorCode,
                                               String errorMsg, HashMap opt) {
                    }
                });
    }


    public void loadFirstData() {
        List<BannerBean> bannerList =
                HomeDataCache.getCacheData("home-banner-data", BannerBean.class);
        // A non-empty cache is shown immediately, and the network load runs either way, so the
        // view can be updated twice in a row.
        if (bannerList.size() > 0) {
            view.showBannerList(bannerList);
        }
        loadBannerList();
    }

}
