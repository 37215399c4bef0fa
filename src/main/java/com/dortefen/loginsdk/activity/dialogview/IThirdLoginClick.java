package com.dortefen.loginsdk.activity.dialogview;

/**
 * A third-party login icon was tapped (11 WeChat, 24 QQ, 25 Weibo).
 */
public interface IThirdLoginClick {
    void onThirdLogin(int requestOperator);
}
