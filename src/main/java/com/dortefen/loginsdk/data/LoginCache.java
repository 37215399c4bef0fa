/*
 * Process-wide holder for values passed between the steps of a login. Every accessor is
 * synchronized on the single instance, so threads see each other's writes. Each value is null
 * until it is first set.
 */
package com.dortefen.loginsdk.data;

/**
 * Values of the running login flow: the last verify-code token and the user id.
 */
public final class LoginCache {

    private static final LoginCache INSTANCE = new LoginCache();

    private String tokenCode;
    private String tokenCodeOwner;
    private String userId;

    public static LoginCache getInstance() {
        return INSTANCE;
    }

    /**
     * Owner and token are replaced together under one lock, so they always come from the same
     * save.
     */
    public synchronized void saveTokenCode(String owner, String tokenCode) {
        this.tokenCodeOwner = owner;
        this.tokenCode = tokenCode;
    }

    public synchronized String getTokenCode() {
        return tokenCode;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }
}
