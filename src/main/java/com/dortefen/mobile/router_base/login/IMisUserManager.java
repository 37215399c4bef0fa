/*
 * Routed provider contract exposing the current user's contact, token, login state and an is-self
 * check by uid.
 */
package com.dortefen.mobile.router_base.login;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IMisUserManager extends IProvider {
    boolean isSelf(String uid);

    DContact getCurrentUser();

    String getToken();

    boolean isLogined();
}
