package com.dortefen.loginsdk.model;

/**
 * Turns a passport answer into the bean the app receives.
 */
public final class LoginSDKBeanParser {

    private LoginSDKBeanParser() {
    }

    /** Null when there is no answer; userName, when given, replaces the answer's user name. */
    public static LoginSDKBean getLoginSDKBean(PassportCommonBean bean, String userName) {
        if (bean == null) {
            return null;
        }
        LoginSDKBean sdkBean = new LoginSDKBean();
        sdkBean.setCode(bean.getCode());
        sdkBean.setMsg(bean.getMsg());
        sdkBean.setUserId(bean.getUserId());
        sdkBean.setUserName(userName != null ? userName : bean.getUserName());
        return sdkBean;
    }
}
