/*
 * Callback that receives one DContact object through onUserInfoRefresh.
 */
package com.dortefen.mobile.plugin.login.listener;

import com.dortefen.mobile.base.app.bean.DContact;

public interface UserInfoListener {
    void onUserInfoRefresh(DContact contact);
}
