/*
 * Runs the home screen's requests and turns their results into dialog queue entries and view
 * calls. All network requests go through AppRequestCenter with one shared Callback that routes by
 * action name. The congratulation result chains into a new-employee topic request and then the ad
 * request, and a failed congratulation request goes straight to the ad request. Smart-entry
 * lookups go through AppsServiceImp and answer at once through the view. State kept across calls
 * is the static date string, the loading flags, and SpHelper keys for the last congratulation day
 * and per-ad dialog flags.
 */
package com.dortefen.mobile.firmim.logic.home.home;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.config.AppConfig;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.common.CongratulationDialogManager;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.AdBean;
import com.dortefen.mobile.firmim.logic.request.model.CongratulationBean;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.login.request.SSOLoginHelper;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class HomePresenter implements HomeContract.Presenter {
    private static final String MODULE_NAME = "home";

    /**
     * Each action name tags one request and selects its branch in Callback.
     */
    private static final String ACTION_GET_CONGRATULATION_INFO = "getCongratulationInfo";
    private static final String ACTION_GET_NEW_EMPLOYEE_TOPIC_ID = "getNewEmployeeTopicId";
    private static final String ACTION_AD_PAGE = "adPageV2";
    private static final String ACTION_GET_SSO_COOKIE = "getSSOCookie";
    private static final String ACTION_GET_APP_LIST = "getAppList";
    private static final String ACTION_GET_COMMON_APP_LIST = "getCommonAppList";
    private static final String ACTION_GET_TOPICS = "getTopics";
    private static final String ACTION_LIVE_LOGIN = "liveLogin";

    /**
     * Holds the yyyy-MM-dd day of the last non-null congratulation result.
     */
    private static final String CONGRATULATION_LAST_DAY_KEY = "congratulation-last-request-day";

    private String sourceTag = "";

    private HomeContract.View view;

    private final Callback callback;

    private ArrayList<AppModel> appModels;
    private String pendingTag;
    private boolean appListLoading;
    private boolean topicsLoading;

    /**
     * Static, so the date set by the newest presenter is shared by all instances and read through
     * getCurrentDate.
     */
    private static String currentDate = "";

    //==========================================================
    HomePresenter(HomeContract.View view) {
        this.view = view;

        this.callback = new Callback();

        // The date is captured once, here, in the device's default locale.
        this.view.setPresenter(this);

        currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    //==========================================================
    @Override
    public void getAdInfo() {
        // Ad request with type parameter "1"; its result is handled in Callback's adPageV2 branch.
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("type", "1");

        AppRequestCenter.getInstance().getSettingCenter().getAd(ACTION_AD_PAGE, MODULE_NAME, paramsArrayList, null, this.callback);
    }

    @Override
    public void getCongratulationInfo() {
        // Skips the request when the stored day equals today's date; the day is saved only after a
        // non-null success, so failures and null results allow another try the same day.
        String lastRequestDay = SpHelper.getInstance().getString(CONGRATULATION_LAST_DAY_KEY, "");
        if (TextUtils.equals(currentDate, lastRequestDay)) {
            return;
        }

        AppRequestCenter.getInstance().getSettingCenter().getCongratulationInfo(ACTION_GET_CONGRATULATION_INFO, MODULE_NAME, this.callback);
    }

    @Override
    public void getSmartStaff() {
        // Looks up the ICservice app model; nothing happens when it is absent.
        AppModel model = new AppsServiceImp().getAppModel("ICservice");
        if (null != model) {
            view.smartGo(model);
        }
    }

    @Override
    public void isSmartShow() {
        AppModel model = new AppsServiceImp().getAppModel("ICservice");
        // Shows the entry only when the model exists and its isDisplay is exactly 1; any other
        // value hides it.
        view.showSmart(model != null && model.isDisplay == 1);
    }

    @Override
    public void loadTopicList() {
        // Guards against overlapping topic requests. The flag is cleared by the getTopics success
        // and failure callbacks.
        if (topicsLoading) {
            return;
        }

        topicsLoading = true;
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("sortBy", "hot");

        AppRequestCenter.getInstance().getTopicCenter().getTopics(ACTION_GET_TOPICS, MODULE_NAME, paramsArrayList, null, callback);
    }

    public void getWebViewNoTitleBarConfig() {
        // Copies the config value, empty when unset, into SpHelper under noTitleBarConfig.
        String webViewNoTitleBarConfig = AppConfig.getString("webviewNoTitlebarDomains", "");
        MisLog.d("home", "NO_TITLEBAR_CONFIG: " + webViewNoTitleBarConfig);
        SpHelper.getInstance().put("noTitleBarConfig", webViewNoTitleBarConfig, false);
    }

    /**
     * Read by Callback when it saves the congratulation day.
     */
    static String getCurrentDate() {
        return currentDate;
    }

    private void requestNewEmployeeTopic() {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("type", "newEmployee");
        // Its success queues the new-employee dialog with the returned topic id and then requests
        // the ad.
        AppRequestCenter.getInstance().getSettingCenter().getNewEmployeeTopicId(ACTION_GET_NEW_EMPLOYEE_TOPIC_ID, MODULE_NAME, params, callback);
    }

    void refreshSsoCookie() {
        // Refreshes the SSO cookie only when SSOLoginHelper reports it is time to.
        if (SSOLoginHelper.isTimeRefreshCookie()) {
            SSOLoginHelper.refreshCookie();
        }
    }

    /**
     * Shared by every request; each branch matches one action name, and unknown actions fall
     * through untouched.
     */
    final class Callback extends IRequestUICallBack {

        @Override
        public void onUIThreadSuccess(String action, Object result, HashMap ext) {
            // Topic success only clears the loading flag. For congratulations, a null result
            // returns before saving the day or requesting the ad; otherwise the day is saved, a
            // birthday entry is queued, and the flow continues to the new-employee topic or
            // directly to the ad request.
            if (ACTION_GET_TOPICS.equals(action)) {
                topicsLoading = false;
            } else if (ACTION_GET_CONGRATULATION_INFO.equals(action)) {
                CongratulationBean congratulationBean = (CongratulationBean) result;
                if (null == congratulationBean) {
                    return;
                }

                SpHelper.getInstance().put(CONGRATULATION_LAST_DAY_KEY, getCurrentDate(), true);

                if (congratulationBean.isBirthday()) {
                    CongratulationDialogManager.getInstance().addQueue(CongratulationDialogManager.TYPE_BIRTHDAY, null);
                }
                if (congratulationBean.isNewEmployee()) {
                    requestNewEmployeeTopic();
                } else {
                    getAdInfo();
                }
            } else if (ACTION_GET_NEW_EMPLOYEE_TOPIC_ID.equals(action)) {
                CongratulationDialogManager.getInstance().addQueue(CongratulationDialogManager.TYPE_NEW_EMPLOYEE, (String) result);
                getAdInfo();
            } else if (TextUtils.equals(ACTION_AD_PAGE, action)) {
                AdBean adBean = (AdBean) result;
                if (null == adBean) {
                    return;
                }

                // The ad is queued unless the flag under "ad_dialog" + adId + updateTime is true;
                // for example, adId 7 and updateTime 100 give the key ad_dialog7100, so a new
                // updateTime makes the same ad eligible again.
                boolean hasShown = SpHelper.getInstance().getBoolean("ad_dialog" + adBean.adId + adBean.updateTime, false);
                if (!hasShown) {
                    CongratulationDialogManager.getInstance().addQueue(CongratulationDialogManager.TYPE_AD, adBean);
                }
            }
        }

        @Override
        public void onUIThreadFail(String action, String excetpion, String msg, HashMap ext) {
            // Failures clear the matching loading flag so the next request can start; a
            // common-app-list failure also shows the server message, and a congratulation failure
            // still moves on to the ad request.
            if ("workbenchBadge".equals(action)) {

            } else if (ACTION_GET_TOPICS.equals(action)) {
                topicsLoading = false;
            } else if (ACTION_GET_COMMON_APP_LIST.equals(action)) {
                Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                appListLoading = false;
            } else if (ACTION_GET_APP_LIST.equals(action)) {
                appListLoading = false;
            } else if (ACTION_GET_CONGRATULATION_INFO.equals(action)) {
                getAdInfo();
            }
        }
    }
}
