/*
 * Router service for the IM connection around login: a hook for the login splash start, a connect
 * call reporting through IConnectCallBack, and resets or database refreshes of the IM user.
 */
package com.dortefen.mobile.router_base.im;

import android.os.Bundle;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IConnectImService extends IProvider {

    /**
     * 启动login时调用
     */
    void onLoginSplashStart();

    /**
     * 连接Im
     *
     * @param callBack 连接Im回调
     * @param extra    额外信息
     */
    void onConnectToIm(IConnectCallBack callBack, Bundle extra);

    /**
     * 需要重新刷新IM帐号和内存数据
     */
    void onShouldResetImUser();

    void onShouldRefreshUserToDb(DContact client);


}
