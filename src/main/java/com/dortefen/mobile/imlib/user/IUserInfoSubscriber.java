/*
 * Receives the current UserInfo each time a cached user's details are published.
 */
package com.dortefen.mobile.imlib.user;

import com.dortefen.wchat.lib.user.UserInfo;

public interface IUserInfoSubscriber {

    void onUserInfoChanged(UserInfo userInfo);
}
