/*
 * Permission and configuration for the charge web app. checkCondition asks the server for
 * permission under the charge type. getConfig always requests the "home" page URL and, on success,
 * builds a ChargeConfig with an encrypted user name, stores it in config and hands it to the
 * listener. No URL is kept from the permission check, so getConfig does not depend on
 * checkCondition having run.
 */
package com.dortefen.mobile.firmim.appcenter.appscondition.charge;

import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.appcenter.condition.OnCheckPermissionListener;
import com.dortefen.mobile.firmim.appcenter.condition.OnWebAppConfigListener;
import com.dortefen.mobile.firmim.appcenter.condition.WebCondition;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.model.PermissionBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ChargeCondition implements WebCondition {


    private static final String CHARGE_TYPE = "charge";
    /**
     * Holds the last failure message before it is passed to the listener.
     */
    private String failMessage;

    /**
     * The last config built, kept on the instance after it is handed out.
     */
    private DefaultConfig config;

    @Override
    public void checkCondition(String appId, OnCheckPermissionListener listener) {


        AppRequestCenter.getInstance().getAppListCenter().getWebAppPermission("chargePermission", CHARGE_TYPE, appId, new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String s, String s1, String errMessage, HashMap hashMap) {
                failMessage=errMessage;
                listener.noPermission(failMessage);
            }

            @Override
            public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                PermissionBean permissionBean= (PermissionBean) o;
                // A null bean and a denied bean both give the fixed no-permission text.
                if(permissionBean!=null&&permissionBean.havePermission()) {
                    listener.havePermission();
                }else {
                    listener.noPermission("您没有权限使用该功能");
                }
            }
        });
    }

    @Override
    public void getConfig(final AppModel appModel, final OnWebAppConfigListener listener) {
        // On failure only a toast is shown and the listener is not called.
        AppRequestCenter.getInstance().getAppListCenter().getWebAppUrl("chargeUrl", CHARGE_TYPE,
                appModel.appId, "home", new IRequestUICallBack() {
                    @Override
                    public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                        // The payload holds only userName, {"userName":...}; the daily condition
                        // adds bspId as well.
                        Map<String, String> msData = new HashMap<>();
                        SpHelper spHelper = SpHelper.getInstance();
                        String loginName = spHelper.getString("loginName", "");
                        String sec = spHelper.getString("sec", "");
                        msData.put("userName", loginName);
                        String json = GSonHelper.getGSon().toJson(msData);
                        // Encrypted with the key stored under "sec" in preferences.
                        String msDataStr = AES.encrypt(json, sec);
                        try {
                            // If encoding throws, msDataStr keeps the unencoded cipher text.
                            msDataStr = URLEncoder.encode(msDataStr, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        DefaultConfig.Builder builder = new DefaultConfig.Builder()
                                .setUrl((String) o)
                                .setTitle(appModel.title)
                                .setisTitleBlack(true)
                                .setMsData(msDataStr);
                        // A ChargeConfig is used instead of SimpleConfig so that its payment
                        // callback handling applies.
                        config =  new ChargeConfig(builder);
                        listener.onWebAppConfig(config);
                    }

                    @Override
                    public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
                        Toast.makeText(BaseApplication.getAppContext(), s2, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
