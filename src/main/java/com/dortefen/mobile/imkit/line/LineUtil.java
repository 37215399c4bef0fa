/*
 * Static helpers that drive the IM client connection. connect sends the current user and stored
 * token to the connection adapter. checkNeedReconnect reconnects only when the adapter reports no
 * connection, the network is up and the app is in the foreground. logout is package-private and is
 * called by LineManager.
 */
package com.dortefen.mobile.imkit.line;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.utils.BackgroundUtil;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;

public class LineUtil {

    private static final boolean enableLog = true;
    private static final String TAG = LineUtil.class.getName();

    static void logout() {
        IMClient.connectionAdapter.logout();
    }

    /**
     * All three conditions must hold. If any one fails, for example the app is in the background,
     * no reconnect is attempted.
     */
    private static boolean shouldReconnect() {
        boolean sdkConnect = IMClient.connectionAdapter.isCurrentNoConnected();
        boolean isNetworkOk = NetworkUtils.isConnected(BaseApplication.getAppContext());
        boolean isAppBackground = BackgroundUtil.isBackground();

        Logger.d(TAG + "isNeedReConnect",
                           ",isNeedReconnect, current sdk connect:" + sdkConnect + ", isbackground:" + isAppBackground + ", net status:" + isNetworkOk);


        return sdkConnect && isNetworkOk && !isAppBackground;
    }

    public static void checkNeedReconnect() {
        Logger.d(TAG + "checkNeedReconnect",
                           ",start");
        if (shouldReconnect()) {
            connect();
        }
    }

    public static void connect() {
        IMUser user = UserHelper.getInstance().getCurrentUser();
        // A missing token is passed on as an empty string. Only the user is validated.
        String token = SpHelper.getInstance().getString("wchat_token", "");
        // Without a current user or with an empty user id, the call silently does nothing.
        if (user != null && !TextUtils.isEmpty(user.id)) {
            IMClient.connectionAdapter
                    .connect(user, token, null);
        }

    }

}
