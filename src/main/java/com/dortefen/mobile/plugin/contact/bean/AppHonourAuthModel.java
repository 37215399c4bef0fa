package com.dortefen.mobile.plugin.contact.bean;

/**
 * Whether a person holds honour badges (isAuth 1) and how many.
 */
public class AppHonourAuthModel {
    public int isAuth;
    public int num;

    public AppHonourAuthModel(int isAuth, int num) {
        this.isAuth = isAuth;
        this.num = num;
    }
}
