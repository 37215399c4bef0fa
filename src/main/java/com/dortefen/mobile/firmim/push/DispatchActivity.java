/*
 * Entry activity that decides where the app opens and then closes itself. onCreate sends users who
 * are not logged in to the login screen. Otherwise DispatchFactory picks a handler from the launch
 * intent, right away on a warm start or after 100 ms on a cold one. Handlers call back into the
 * navigate and finish methods here, and any unhandled case opens MainActivity at page 0.
 * isColdApp, set when no activity is current, decides both whether MainActivity is started without
 * force and how long finishing is delayed.
 */
package com.dortefen.mobile.firmim.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;

/**
 * 用于启动主页面
 * 在这里判断情况并分发
 */
@Route(path = "mis://dispatchActivity")
public final class DispatchActivity extends BaseActivity {

    private static final String logTag = "PushDispatchActivity";

    private final Handler handler = new Handler();

    private static class DispatchFactory{
        /**
         * Handlers are tried in a fixed order: push, share, shortcut, main tab. An intent matching
         * several goes to the first match. A null intent, no match, or a handler returning false
         * all fall back to page 0 with a forced start and a delayed finish.
         */
        private static void dispatch(Intent intent, DispatchActivity activity, boolean coldStart){
            if(intent == null){
                activity.navigateToPageIndex(0, true);
                activity.delayedFinishSelf();
                return;
            }

            IDispatchHandler dispatchHandler = null;
            if(isPushIntent(intent)){
                dispatchHandler = new PushDispatchHandler(activity, coldStart);
            }else if(isShareIntent(intent)){
                dispatchHandler = new SystemShareHandler(activity, coldStart);
            }else if(isShortcutIntent(intent)){
                dispatchHandler = new ShortcutHandler(activity, coldStart);
            }else if(isMainTabIntent(intent)){
                dispatchHandler = new MainTabDispatchHandler(activity, coldStart);
            }
            if(dispatchHandler == null || !dispatchHandler.handler(intent)){
                activity.navigateToPageIndex(0, true);
                activity.delayedFinishSelf();
            }
        }

        private static boolean isMainTabIntent(@NonNull final Intent intent){
            return !TextUtils.isEmpty(intent.getStringExtra("tabName"));
        }

        private static boolean isPushIntent(@NonNull final Intent intent){
            String pushContent = intent.getStringExtra("pushContent");
            MisLog.d(logTag, "processOfflinePush , pushContent = " + pushContent);
            return !TextUtils.isEmpty(pushContent);
        }

        private static boolean isShortcutIntent(@NonNull final Intent intent){
            return "shortcut".equals(intent.getStringExtra("navigation_from"));
        }

        private static boolean isShareIntent(@NonNull final Intent intent){
            String action = intent.getAction();
            // Only send actions that carry a non-empty MIME type count as shares.
            if(TextUtils.isEmpty(intent.getType())){
                return false;
            }
            return Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action);
        }
    }

    private boolean isColdApp;

    private void dispatchIntent(){
        DispatchFactory.dispatch(getIntent(), DispatchActivity.this, isColdApp);
    }

    /**
     * Finishes 300 ms later on a cold start, and on the next turn of the message loop otherwise.
     */
    void delayedFinishSelf(){
        long delay = isColdApp ? 300L : 0L;
        MisLog.d(logTag, "delayedFinishSelf ，delayTime = " + delay);
        handler.postDelayed(this::finish, delay);
    }

    void finishWithAnim(){
        finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
    }

    void postDelayed(Runnable runnable, long delay){
        handler.postDelayed(runnable, delay);
    }

    void navigateToPageIndex(int index, boolean forceStartMainTabPage){
        Intent intent = new Intent();
        intent.putExtra("extra_show_page_index", index);
        startMainActivity(intent, forceStartMainTabPage);
    }

    void navigateToTab(String tabName, String todoTabIndex, boolean forceStartMainTabPage){
        Intent intent = new Intent();
        intent.putExtra("tabName", tabName);
        intent.putExtra("todoTabIndex", todoTabIndex);
        startMainActivity(intent, forceStartMainTabPage);
    }

    void navigateToTabName(String tabName, boolean forceStartMainTabPage){
        Intent intent = new Intent();
        intent.putExtra("tabName", tabName);
        startMainActivity(intent, forceStartMainTabPage);
    }

    /**
     * Without force, MainActivity is started only on a cold start; on a warm start the intent is
     * dropped.
     */
    void startMainActivity(Intent intent, boolean forceStart){
        if(isColdApp || forceStart){
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate; a null current activity marks a cold start.
        isColdApp = AppManager.getInstance().getCurrentActivity() == null;
        disableActivityAnim();
        super.onCreate(savedInstanceState);
        boolean login = UserManager.getInstance().isUserLogin();
        MisLog.d(logTag, "onCreate , isColdApp = " + isColdApp + " , isLogin = " + login);
        if(!login){
            startActivity(new Intent(this, LoginActivity.class));
            delayedFinishSelf();
            return;
        }else {
            if(isColdApp){
                // On a cold start, dispatch waits 100 ms through the shared handler.
                postDelayed(this::dispatchIntent, 100L);
            }else {
                DispatchFactory.dispatch(getIntent(), DispatchActivity.this, isColdApp);
            }
        }
    }

    private boolean isRetryResume = false;

    @Override
    protected void onResume() {
        super.onResume();
        MisLog.d(logTag, "onResume , isRetryResume = " + isRetryResume);

        // The first resume only sets the flag. Any later resume, such as returning after another
        // screen covered this one, finishes the activity unless it is already finishing.
        if(isRetryResume){
            // 在Resume状态进入
            if(!isFinishing()){
                finish();
            }
        }
        isRetryResume = true;
    }
}
