/*
 * Result holder for an action, an int isNeedLogin flag, a token and a domain.
 */
package com.dortefen.mobile.plugin.login.model;

public class SaaSPreLoginResult {

    private String action;
    private int isNeedLogin;
    private String token;
    private String domain;
}
