/*
 * Holds one native client handle paired with the user details to log in with.
 */
package com.dortefen.wchat.api.bean;

public class LoginPair {
    public LoginPair(long clientPtr, LoginUserInfo loginUserInfo){
        this.clientPtr = clientPtr;
        this.loginUserInfo = loginUserInfo;
    }

    public long clientPtr;
    public LoginUserInfo loginUserInfo;
}
