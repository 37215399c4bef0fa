/*
 * Hooks the login module into app start-up through the ComponentAppLifeCycle callbacks. When the
 * UI process is created, it registers an activity lifecycle observer and pushes the stored privacy
 * consent into LoginClient. It then registers SaaSLoginManager and, if no LoginConfig has been
 * installed yet, installs a default one. The observer keeps a weak reference to the most recently
 * created activity, exposed through getCurrentActivity. It also hides the back button of the SDK
 * phone login screen each time that screen resumes.
 */
package com.dortefen.mobile.plugin.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.lifecycle.ComponentAppLifeCycle;
import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.saas.SaaSLoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ProcessAnnotation(processName = "com.dortefen.mismobile")
public class LoginLifecycleDelegate extends ComponentAppLifeCycle {
    @Override
    public void onAppCreateWithUI(Application app, String processName) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Replaced on every creation, so it tracks the latest created activity, which is
                // not necessarily the one in front. The weak reference lets a destroyed activity
                // be garbage collected.
                mReference = new WeakReference<Activity>(activity);
                String message = "----------" + LoginLifecycleDelegate.getCurrentActivity();
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Matching by class name affects only that exact class. INVISIBLE hides the button
                // but keeps its layout space.
                if (TextUtils.equals(activity.getClass().getName(), PhoneDynamicLoginActivity.class.getName())) {
                    activity.findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // Called directly here, so the consent flag and SaaS registration are handled during
        // onAppCreateWithUI, before the default config check.
        onDelayCreateWithUI(app, processName);

        // A config set earlier by the host app is kept; the default only fills the gap.
        if (LoginManager.getInstance().getLoginConfig() == null) {
            initDefaultLogin(app);
        }

    }

    @Override
    public void onAppCreateWithBack(Application app, String processName) {

    }

    @Override
    public void onDelayCreateWithUI(Application app, String processName) {
        // A user who never answered the privacy prompt reads as false, so consent counts as not
        // granted. The flag is set before SaaSLoginManager.register runs.
        LoginClient.setPrivacyGranted(SpHelper.getInstance().getBoolean("privacy_auth", false));

        initLoginSdk(app);
    }

    private void initLoginSdk(Context app) {
        SaaSLoginManager.register(app);
    }

    private void initDefaultLogin(Context context) {
        Class mainActivity = null;
        try {
            // The main activity depends on the running package. If Class.forName fails, the error
            // is printed and mainActivity stays null, so LoginManager.getMainClass returns null.
            if (context.getPackageName().equals("com.dortefen.mismobile")) {
                mainActivity = Class.forName("com.dortefen.mobile.firmim.logic.home.MainActivity");
            } else {
                mainActivity = Class.forName("com.dortefen.mobile.plugin.login.MainActivity");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ArrayList<Integer> guideList = new ArrayList<>();
        guideList.add(R.mipmap.bg_guide_1);
        guideList.add(R.mipmap.bg_guide_2);
        guideList.add(R.mipmap.bg_guide_1);
        // Guide screens are turned off and the main route is fixed. setAdTime(1000) matches the
        // builder default.
        LoginConfig loginConfig = new LoginConfig.Builder().setAdTime(1000).setMainRouter("/mis/main").setMainClass(mainActivity).setLoginClass(LoginActivity.class).setNeedGuide(false).setIsDunLogin(true).build();
        LoginManager.getInstance().setLoginConfig(loginConfig);

    }

    @Override
    public int getLevel() {
        return 10;
    }


    private static WeakReference<Activity> mReference;

    /**
     * Returns null before any activity has been created, or once the referenced activity has been
     * garbage collected.
     */
    public static Activity getCurrentActivity() {
        if (mReference != null) {
            return mReference.get();
        }
        return null;
    }

}
