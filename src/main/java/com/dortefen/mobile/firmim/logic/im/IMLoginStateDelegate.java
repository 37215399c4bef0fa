/*
 * Relays account login and logout to the IM layer. On login it hands the UserManager's current
 * user to UserHelper; on logout it clears that user and drops cached conversations. It is
 * registered for the main process and the io.rong.push process.
 */
package com.dortefen.mobile.firmim.logic.im;

import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.login.UserStatusDelegate;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.plugin.login.UserManager;

@ProcessAnnotation(processName = {"com.dortefen.mismobile", "io.rong.push"})
public class IMLoginStateDelegate implements UserStatusDelegate {
    private static String TAG = "com.dortefen.mobile.firmim.logic.im.IMLoginStateDelegate";

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onLogin() {
        DContact currentUser = UserManager.getInstance().getCurrentUser();
        UserHelper.getInstance().onLoginChanged(currentUser, true);
    }

    @Override
    public void onLogout() {
        // The user is cleared before the conversations, so UserHelper sees the logout before the
        // conversation list is emptied.
        UserHelper.getInstance().onLoginChanged(null, false);
        ConManager.getInstance().clearConversations();
    }

    @Override
    public String getKey() {
        return null;
    }
}
