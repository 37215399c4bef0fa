/*
 * Launches WebActivity screens and builds the extras or query data some pages need. Instance
 * methods open a URL with either simple or OA web logic, optionally with share data, while the
 * static starBannerDetail adds an encrypted user payload. Every launcher returns without starting
 * anything when the URL is null or empty. The helpers read stored login values from SpHelper into
 * an intent, or build a query string from the current user's id.
 */
package com.dortefen.mobile.firmim;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.weblogic.OaWebLogic;
import com.dortefen.mobile.plugin.weblib.weblogic.SimpleWebLogic;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.ShareBean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 跳转工具准中心
 */
public class WebViewCenter {
    /**
     * Created on first getInstance call; the class holds no state of its own.
     */
    private static WebViewCenter instance;
    private WebViewCenter(){
    }

    /**
     * The outer null check skips the lock after creation, and the inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static WebViewCenter getInstance(){
        if (instance == null){
            synchronized (WebViewCenter.class){
                if (instance == null){
                    instance = new WebViewCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Appends a query that starts with "?", with no URL encoding. Example: url "p", taiId "7",
     * type 2, from "mis" and empty aiH5Url give "p?taiId=7&bspId=<user id>&type=2&from=mis". It
     * needs a signed-in user, since getCurrentUser().id is dereferenced.
     */
    private static String buildWebUrl(String url, String taiId, int type, String aiH5Url, String from) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("?taiId=")
              .append(taiId)
              .append("&bspId=")
              .append(UserHelper.getInstance().getCurrentUser().id)
              .append("&type=")
              .append(type)
              .append("&from=")
              .append(from);
        if (!TextUtils.isEmpty(aiH5Url)) {
            buffer.append("&aiH5Url=")
                  .append(aiH5Url);
        }
        return url+buffer.toString();
    }

    /**
     * Same as addLoginExtras except that the user name gets the suffix "_old". Missing stored
     * values become empty strings, and the same intent is returned for chaining.
     */
    protected static Intent addOldLoginExtras(Intent intent) {
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String loginName = spHelper.getString("loginName","");
        String sec = spHelper.getString("sec","");
        String token = spHelper.getString("token","");
        intent.putExtra("time", BaseRequest.time);
        intent.putExtra("userName", loginName + "_old");
        intent.putExtra("token", token);
        intent.putExtra("aes", sec);
        return intent;
    }

    protected static Intent addLoginExtras(Intent intent) {
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        String loginName = spHelper.getString("loginName","");
        String sec = spHelper.getString("sec","");
        String token = spHelper.getString("token","");

        intent.putExtra("time", BaseRequest.time);
        intent.putExtra("userName", loginName);
        intent.putExtra("token", token);
        intent.putExtra("aes", sec);
        return intent;
    }



    /**********  普通WEB页面跳转 **********/
    public void startWebActivity(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = WebActivity.newIntent(context, new DefaultConfig.Builder().setUrl(url).setWebLogic(new SimpleWebLogic()).build());
        // NEW_TASK lets this launch from a non-Activity context; the other launchers omit it and
        // so need an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //打开OA网页
    public void startOAWebActivity(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses OaWebLogic where startWebActivity uses SimpleWebLogic.
        context.startActivity(WebActivity.newIntent(context, new DefaultConfig.Builder().setUrl(url).setWebLogic(new OaWebLogic()).build()));
    }

    //跳转带分享功能的web
    public void startShareWebActivity(@NonNull Context context, String url, ShareBean shareBean) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        context.startActivity(WebActivity.newIntent(context, new DefaultConfig.Builder().setUrl(url).setShareBean(shareBean).setWebLogic(new SimpleWebLogic()).build()));
    }

    /**********  其它网页跳转 **********/
    public static void starBannerDetail(final Context context, final String title, String url, final String headTitle1, final String headTitle2, final String jobname) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Needs a signed-in user, since getCurrentUser() is dereferenced twice.
        map.put("bspId", UserHelper.getInstance().getCurrentUser().id);
        map.put("userName", UserHelper.getInstance().getCurrentUser().oaname);
        map.put("from", "mis");
        String sec = SpHelper.getInstance().getString("sec", "");
        String str = GSonHelper.getGSon().toJson(map);
        // The JSON user map is encrypted with the stored "sec" value before being sent to the
        // page.
        str = AES.encrypt(str, sec);
        try {
            // Encoded so the ciphertext can travel as a URL parameter; if encoding throws, the
            // unencoded ciphertext is passed on.
            str = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted payload reaches the page through setMsData.
        context.startActivity(WebActivity.newIntent(context, new DefaultConfig.Builder().setUrl(url).setUrl(url).setTitle(title).setMsData(str).setWebLogic(new SimpleWebLogic()).build()));
    }
}
