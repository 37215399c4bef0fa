/*
 * Result holder: an action string plus a list of accounts, each with a token and a name.
 */
package com.dortefen.mobile.plugin.login.model;

import java.util.List;

public class SaaSInnerLoginResult {
    private String action;
    private List<AccountListBean> accountList;

    public class AccountListBean {
        private String token;
        private String name;
    }
}
