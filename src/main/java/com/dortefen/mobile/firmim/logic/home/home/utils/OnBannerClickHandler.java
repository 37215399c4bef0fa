/*
 * Routes a banner tap either through the app router or to a web detail screen, depending on the
 * link's format; a null banner does nothing.
 */
package com.dortefen.mobile.firmim.logic.home.home.utils;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.mobile.firmim.WebViewCenter;
import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.firmim.logic.home.home.template.banner.BannerBean;
import com.dortefen.mobile.firmim.router.utils.RouterUtil;
import com.dortefen.mobile.middle.mis.protocol.router.Router;

public class OnBannerClickHandler {
    public static void onBannerClick(int position, Context context, BannerBean bannerBean) {
        if (bannerBean == null) {
            return;
        }
        // Router links have their parameters filled into a Bundle by AppCheckManager.parse and go
        // to the "apps" target, with the action taken from AppCheckManager.getUrl. All other links
        // open with the banner's title, URL, id, image and summary.
        if (RouterUtil.isMisRouterProtocol(bannerBean.linkUrl)) {
            Bundle bundle = new Bundle();
            AppCheckManager.parse(bundle, bannerBean.linkUrl);
            Router.getRootRouter()
                    .build("")
                    .target("apps")
                    .action(AppCheckManager.getUrl(bannerBean.linkUrl))
                    .with(bundle)
                    .go(context);
            return;
        }
        WebViewCenter.starBannerDetail(context,bannerBean.title,bannerBean.linkUrl,bannerBean.id,bannerBean.image,bannerBean.summary);
    }

}
