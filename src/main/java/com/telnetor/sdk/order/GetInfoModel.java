/*
 * Pairs an Info title and content with an AccountModel; both fields start as null.
 */
package com.telnetor.sdk.order;

public class GetInfoModel {

    public Info info;
    public AccountModel account;

    public static class Info {
        public String infoTitle;
        public String infoContent;
    }
}
