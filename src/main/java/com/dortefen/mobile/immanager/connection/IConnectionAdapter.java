package com.dortefen.mobile.immanager.connection;

import android.content.Context;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.connection.IMConnectionInterface;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * The IM connection as the app holds it (IMClient.connectionAdapter): imlib's connection calls,
 * plus those the app makes by user and by setting.
 */
public interface IConnectionAdapter extends IMConnectionInterface {

    /**
     * Starts the IM SDK for the app's server environment (AppConstant.WChatConfig.wchatServerType).
     */
    void init(Context context, boolean debuggable, int serverType);

    /**
     * Signs the user in with the user's id and source and the IM token.
     */
    void connect(IMUser user, String token, IMCallback<Boolean> callback);

    void logout();

    /**
     * True while the SDK has no connection at all (neither up, nor coming up, nor kicked off).
     */
    boolean isCurrentNoConnected();

    /**
     * @param state 1 all day, 2 at night, 0 off
     */
    void setNotificationQuietHours(int state, String requestTag, IMCallback<Boolean> callback);
}
