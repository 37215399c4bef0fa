/*
 * Decides where the app goes from the splash screen. start checks privacy consent, then the guide
 * flag, then shows a cached ad or moves straight on, and meanwhile refreshes the user's contact
 * and a group-member limit when a token is stored. Going to main or to login depends only on
 * whether a non-empty "token" preference exists. Network results return through mCallback keyed by
 * request tag, and the ad link used by toNextActivityWithAD is held in addUrl, set by getAd or
 * loadImg.
 */
package com.dortefen.mobile.plugin.login.mvp.presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.StringUtils;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.IRouter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.plugin.login.listener.SplashListener;
import com.dortefen.mobile.plugin.login.model.DRules;
import com.dortefen.mobile.plugin.login.model.SplashBean;
import com.dortefen.mobile.plugin.login.mvp.contract.SplashContract;
import com.dortefen.mobile.plugin.login.request.UserRequestsCenter;
import com.dortefen.mobile.router_base.im.IConnectImService;

import java.util.HashMap;
import java.util.List;

public class SplashPresenter implements SplashContract.Presenter {

    private static final String GET_AD = "get_ad";
    private static final String TAG = "Splash";
    private static final String GET_CR = "get_cr";
    private static final String GET_USER_INFO = "GET_USER_INFO";
    private SplashContract.View view;
    /**
     * Link passed to the main screen when the ad is used; while it is empty, toNextActivityWithAD
     * does nothing.
     */
    private String addUrl;

    private IConnectImService mIConnectImService;

    public SplashPresenter(SplashContract.View view) {
        this.view = view;
    }

    /**
     * Returns false at once when LoginManager needs no guide. Otherwise the key includes the
     * version code, for example version 25 gives "guide_version25", and the default is true, so
     * each new version code shows the guide until false is stored under that key.
     */
    @Override
    public boolean checkGuide() {
        if (!LoginManager.getInstance().isNeedGuide())
            return false;

        String guideKey = "guide_version" + AppUtils.getAppVersionCode(BaseApplication.getAppContext());
        return SpHelper.getInstance(BaseApplication.getAppContext())
                .getBoolean(guideKey, true);
    }

    private boolean checkPrivacyAuth() {
        return SpHelper.getInstance().getBoolean("privacy_auth", false);
    }

    /**
     * Reads cached splash values. The ad is shown with a countdown only when the image URL is
     * non-empty and SplashBean.inTime accepts the start and end times; otherwise the app goes
     * straight to the next screen.
     */
    @Override
    public void getAd() {
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        addUrl = spHelper.getString("splash_h5_url");
        String splash_image_url = spHelper.getString("splash_image_url");
        String startTime = spHelper.getString("splash_start_time");
        String endTime = spHelper.getString("splash_end_time");
        if (TextUtils.isEmpty(splash_image_url) || !SplashBean.inTime(startTime, endTime)) {
            toNextActivity();
        } else {
            view.showAD(splash_image_url);
            view.startCountDown();
        }
    }

    /**
     * A non-empty stored token is treated as logged in.
     */
    private boolean checkToken() {
        return !TextUtils.isEmpty(SpHelper.getInstance(BaseApplication.getAppContext()).getString("token", ""));
    }

    @Override
    public void toNextActivity() {
        if (checkToken()) {
            view.toMain("");
        } else {
            view.toLogin();
        }
    }

    /**
     * Does nothing while no ad link is held; otherwise it makes the same token check and passes
     * the link to the main screen.
     */
    @Override
    public void toNextActivityWithAD() {
        if (StringUtils.isEmpty(addUrl))
            return;
        if (checkToken()) {
            view.toMain(addUrl);
        } else {
            view.toLogin();
        }
    }

    /**
     * Makes the same choice as getAd but from a SplashBean response; a null bean moves on at once.
     */
    private void loadImg(SplashBean bean) {
        if (bean == null) {
            toNextActivity();
            return;
        }
        addUrl = bean.getAdDetails();
        String imgUrl = bean.getPicUrl();
        if (TextUtils.isEmpty(imgUrl) || !bean.inTime()) {
            toNextActivity();
        } else {
            view.showAD(imgUrl);
            view.startCountDown();
        }
    }

    private final IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String requestTag, String errorCode, String errorMsg, HashMap injection) {
            // Only a failed ad request moves the app on; user-info and rule failures are ignored.
            if (GET_AD.equals(requestTag)) {
                toNextActivity();
            }
        }

        @Override
        public void onUIThreadSuccess(String requestTag, Object response, HashMap injection) {
            if (GET_AD.equals(requestTag)) {
                SplashBean bean = (SplashBean) response;
                loadImg(bean);
            } else if (GET_USER_INFO.equals(requestTag)) {
                DContact contact = (DContact) response;
                saveWorkId(contact);
                UserManager userManager = UserManager.getInstance();
                userManager.setCurrentUser(contact);
                // Listeners are notified only after the new contact is set as current.
                userManager.callListenersResetUser();
            } else if (GET_CR.equals(requestTag)) {
                List<DRules> rules = (List<DRules>) response;
                updateCR(rules);
            }
        }
    };


    /**
     * Notifies the IM service first; then privacy consent gates everything else, and the guide
     * takes the place of the ad. Only when neither applies do the ad, the user refresh and the
     * splash listener run.
     */
    @Override
    public void start() {
        IRouter router = Router.build("/mis/im/startIm");
        if (null != router) {
            mIConnectImService = (IConnectImService) router.navigation(BaseApplication.getAppContext());
        }
        if (null != mIConnectImService) {
            mIConnectImService.onLoginSplashStart();
        }
        if (!checkPrivacyAuth()) {
            view.showPrivacyAuthDialog();
        } else {
            if (checkGuide()) {
                view.toGuide();
            } else {
                getAd();
                updateUserInfo();
                SplashListener splashListener = LoginManager.getInstance().getSplashListener();
                if (null != splashListener) {
                    splashListener.onSplash();
                }
            }
        }
    }

    private void updateUserInfo() {
        String token = SpHelper.getInstance(BaseApplication.getAppContext()).getString("token");

        // Runs only with a token. A missing userTag is sent as an empty personid, and the rules
        // request is also sent only in this case.
        if (!TextUtils.isEmpty(token)) {
            String userTag = SpHelper.getInstance(BaseApplication.getAppContext()).getString("userTag", "");
            ParamsArrayList paramsArrayList = new ParamsArrayList();
            paramsArrayList.addString("personid", userTag);
            UserRequestsCenter.getInstance().getUserInfo(GET_USER_INFO, TAG, null, paramsArrayList, mCallback);
            getCr();
        }
    }

    private void getCr() {
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("key", "group.member");
        UserRequestsCenter.getInstance().cr(GET_CR, TAG, null, paramsArrayList, mCallback);
    }

    /**
     * Uses only the first DRules entry. "group.member.max" is parsed as an int, so "200" is stored
     * as 200; a missing or non-numeric value throws inside the try, and nothing is stored.
     */
    private void updateCR(List<DRules> rules) {
        if (rules == null || rules.size() == 0) {
            return;
        }
        DRules dRules = rules.get(0);
        HashMap<String, String> ruleMap = dRules.rules;
        if (ruleMap != null) {
            try {
                int maxCount = Integer.parseInt(ruleMap.get("group.member.max"));
                SpHelper.getInstance(BaseApplication.getAppContext()).put("group.member.max", maxCount, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes through SharedPreferences with apply, so the write is asynchronous. Any exception,
     * including one from a null contact, is caught and only printed.
     */
    private void saveWorkId(DContact contact) {
        try {
            SharedPreferences sp = SpHelper.getInstance(BaseApplication.getAppContext()).getSP();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userWorkId", contact.workerid);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
