/*
 * Permission and configuration for the daily BI report web app. checkCondition asks BIVP3NetCenter
 * for permission under the daily tag, parses the JSON array string into DailyPermissionBean
 * objects and keeps the first item's URL. getConfig builds a config on that URL, with user data
 * from shared preferences encrypted and URL-encoded. Because url is set only in checkCondition,
 * getConfig needs a successful check on the same instance first.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.bidaily;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.appcenter.appscondition.bi.permission.BIVP3NetCenter;
import com.dortefen.mobile.firmim.appcenter.appscondition.bidaily.model.DailyPermissionBean;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiDailyCondition implements WebCondition {

    private static final String BI_DAILY_TYPE = "BiDaily";

    private String failMessage;

    /**
     * Set only when the first permission bean yields a URL, and read by getConfig.
     */
    private String url;

    @Override
    public void checkCondition(String appId, OnCheckPermissionListener listener) {

        // appId is not sent from here; BIVP3NetCenter picks the appId from the tag.
        BIVP3NetCenter.getInstance().getBIVP3Permission("biDailyPermission", new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String requestId, String errCode, String errMsg, HashMap respHeaders) {
                failMessage = errMsg;
                listener.noPermission(failMessage);
            }

            @Override
            public void onUIThreadSuccess(String requestId, Object response, HashMap respHeaders) {
                if (response != null) {
                    // The response is the JSON array string from GetV3BIPermission. The TypeToken
                    // keeps the list's element type for Gson.
                    List<DailyPermissionBean> data = GSonHelper.getGSon().fromJson((String) response, new TypeToken<List<DailyPermissionBean>>() {
                    }.getType());
                    // Only the first element counts. A null list, an empty list or a null first
                    // element all end in no permission.
                    if(data != null && !data.isEmpty() && data.get(0) != null) {
                        // getUrl is non-null only when the index URL is non-empty and the
                        // permission tag list is non-empty.
                        if(data.get(0).getUrl() != null) {
                            url = data.get(0).getUrl();
                            listener.havePermission();
                        }else{
                            listener.noPermission("您没有权限使用该功能");
                        }
                    }else{
                        listener.noPermission("您没有权限使用该功能");
                    }
                } else {
                    listener.noPermission("您没有权限使用该功能");
                }
            }
        });
    }

    @Override
    public void getConfig(AppModel appModel, OnWebAppConfigListener listener) {
        // Builds the payload {"userName":...,"bspId":...}. Missing preferences become empty
        // strings.
        Map<String, String> msData = new HashMap<>();
        SpHelper spHelper = SpHelper.getInstance();
        String loginName = spHelper.getString("loginName", "");
        String bspdId = spHelper.getString("userTag", "");
        String sec = spHelper.getString("sec", "");
        msData.put("userName", loginName);
        msData.put("bspId", bspdId);
        String json = GSonHelper.getGSon().toJson(msData);
        // Encrypted with the key stored under "sec" in preferences.
        String msDataStr = AES.encrypt(json, sec);
        try {
            // If encoding throws, msDataStr keeps the unencoded cipher text.
            msDataStr = URLEncoder.encode(msDataStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Unlike the other conditions here, the title bar is not set to black.
        DefaultConfig.Builder builder = new DefaultConfig.Builder()
                .setUrl(url)
                .setisTitleBlack(false)
                .setTitle(appModel.title)
                .setMsData(msDataStr);

        listener.onWebAppConfig(new SimpleConfig(builder));
    }
}
