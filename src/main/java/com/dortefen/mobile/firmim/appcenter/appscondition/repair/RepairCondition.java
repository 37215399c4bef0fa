/*
 * Opens the repair web app with extra query parameters: two fixed ones, then the stored real name,
 * login name and sex, each URL-encoded. It then sends the listener a SimpleConfig with a black
 * title bar, titled with the app's own title.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.repair;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.appcenter.appscondition.DefaultWebCondition;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RepairCondition extends DefaultWebCondition {


    @Override
    public void intoWebApp(String url, AppModel item, OnWebAppConfigListener listener) {

        String mis_name = null;
        String mis_tag = null;
        String mis_gender = null;
        try {
            // Each value is encoded as UTF-8, so spaces become '+' and non-ASCII characters become
            // %XX sequences. UnsupportedEncodingException must be caught because encode declares
            // it.
            mis_name = URLEncoder.encode(SpHelper.getInstance().getString("realName"), "utf-8");
            mis_tag = URLEncoder.encode(SpHelper.getInstance().getString("loginName"), "utf-8");
            mis_gender = URLEncoder.encode(SpHelper.getInstance().getString("sex"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        // Picks the separator from the existing url. "a?b=1" gets '&', "a?" gets nothing, and "a"
        // gets '?'. This way the fixed parameters always join any query already present.
        if(url.contains("?")){
            if(!url.endsWith("?")){
                sb.append("&");
            }
        }else{
            sb.append("?");
        }
        sb.append("shop_id=100188&from=58&mis_name=");
        sb.append(mis_name);
        sb.append("&mis_tag=");
        sb.append(mis_tag);
        sb.append("&mis_gender=");
        sb.append(mis_gender);

        // The builder is wrapped in a SimpleConfig before delivery rather than built directly.
        DefaultConfig.Builder builder = new DefaultConfig.Builder()
                .setUrl(sb.toString())
                .setisTitleBlack(true)
                .setTitle(item.title);
        SimpleConfig config = new SimpleConfig(builder);
        listener.onWebAppConfig(config);
    }
}
