/*
 * Lazily created singleton that passes app calls straight to static methods of the WMDA SDK: user
 * id, page ids and variables, events, location, view tagging, web views, banners and fragment
 * tracking. Only setDataIssue adds work of its own. It calls Utils.initUserId, then writes the
 * current app environment into the caller's map under AnalysisConstants.APP_ENVIRONMENT before
 * tracking the event, so the map passed in is changed. ApmPluginListener reports APM issues
 * through it.
 */
package com.dortefen.mobile.lib.analysis.wmda;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.lib.analysis.AnalysisConstants;
import com.dortefen.mobile.lib.analysis.Utils;
import com.dortefen.wmda.api.WMDA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WmdaIssue {

    private String TAG="WmdaIssue";

    private WmdaIssue(){

    }
    /**
     * volatile is needed for the double-checked locking in getSingleton. Without it, another
     * thread could see the reference before the object's construction is visible.
     */
    private static volatile WmdaIssue singleton=null;
    public static WmdaIssue getSingleton(){
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if(singleton==null){
            synchronized (WmdaIssue.class){
                if(singleton==null){
                    singleton= new WmdaIssue();
                }
            }
        }
        return  singleton;
    }

    /**
     * 设置用户id
     */
    public void setUserID(String userIdStr) {

        WMDA.setUserID(userIdStr);

    }
    /**
     * 设置用户id
     */
    public void setUserId(String userIdStr) {

        // Identical to setUserID above; both forward to WMDA.setUserID.
        WMDA.setUserID(userIdStr);

    }
    /**
     * 设置页面id
     */
    public void setPageID(Activity activity, long pageIDStr) {

        WMDA.setPageID(activity, pageIDStr);
    }

    /**
     * 设置Activity页面变量
     */
    public void setPageVariable(Activity activity, HashMap<String, String> variable) {
        WMDA.setPageVariable(activity, variable);
    }

    /**
     * 设置Fragment 页面变量
     */
    public void setPageVariable(Fragment fragment, HashMap<String, String> variable) {
        WMDA.setPageVariable(fragment, variable);
    }

    /**
     * 事件上报
     */
    public void setDataIssue(Map<String, String> bundle,  long event) {
        Utils.initUserId();
        // The caller's map must be mutable, because an unmodifiable map throws on put. The
        // environment entry also overwrites any value the caller already put under that key.
        addAppEnvironment(bundle);

        WMDA.trackEvent(event,bundle);

    }
    /**
     * 事件上报
     */
    public void trackEvent(Activity activity, long event, Map<String, String> bundle) {
        // Unlike setDataIssue, this adds no environment entry and does not call Utils.initUserId.
        WMDA.trackEvent(activity, event, bundle);
    }

    /**
     * 设置foreign1，foreign2值
     */
    public void setUS1(String foreign1, String value1, String foreign2, String value2) {
        // Two separate SDK calls: the first pair goes to US1 and the second to US2.
        WMDA.setUS1(foreign1, value1);
        WMDA.setUS2(foreign2, value2);
    }

    /**
     * 设置区域
     */
    public void setArea(String value) {
        WMDA.setArea(value);
    }

    /**
     * 设置经纬度
     */
    public void setLocation(String latStr, String lontStr) {
        WMDA.setLocation(latStr, lontStr);
    }


    /**
     * 设置GPS
     */
    public void setGPSArea(String gpsList) {
        WMDA.setGPSArea(gpsList);
    }

    /**
     * 设置View id
     */
    public void setViewID(View view, long id) {
        WMDA.setViewID(view, id);
    }
    /**
     * @param location 所在的位置
     * @param cateID 投放内容
     */
    public void setCateID(View view, int location,  String cateID) {
        WMDA.setCateID(view, location, cateID);
    }

    /**
     * 跟踪webview
     */
    public void traceWebView(WebView webView) {
        WMDA.traceWebView(webView);
    }

    /**
     * 统计views的显示日志
     *
     * @param view a view contain views
     */
    public void trackBanner(final View view) {
        WMDA.trackBanner(view);

    }

    /**
     * 是否忽略view埋点统计
     */
    public void ignoreView(View view) {
        WMDA.ignoreView(view);
    }

    /**
     * 设置Fragment统计白名单
     *
     * @param fragments fragment的简单类名
     */
    public void setAutoTrackFragmentWhiteList(List<String> fragments) {
        WMDA.setAutoTrackFragmentWhiteList(fragments);

    }

    /**
     * 将Fragment与埋点统计结合
     *
     * @param fManager android.app.FragmentManager
     * @param fragment android.app.Fragment
     */
    public void trackFragment(Object fManager, Object fragment) {
        WMDA.trackFragment(fManager, fragment);
    }

    /**
     * 是否展示圈选view
     */
    public void enableShowCirclableView(boolean isShow) {
        WMDA.enableShowCirclableView(isShow);
    }

    public void addAppEnvironment(Map<String,String> map) {
        String appChild = getAppEnvironmentSetting();
        map.put(AnalysisConstants.APP_ENVIRONMENT,appChild);
    }

    public String getAppEnvironmentSetting() {
        // Concatenating with "" turns whatever getCurrentEnvironment returns into text; for
        // example, a value of 2 becomes "2".
        return AppEnvironmentSetting.getCurrentEnvironment() + "";
    }
}
