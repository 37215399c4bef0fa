/*
 * Hooks IM start-up into the app's component lifecycle for the process named in ProcessAnnotation.
 * The UI step initialises the connection adapter with the debug flag and server type and connects
 * LineManager. It also sets developer mode, registers IMWchatReceiveMessageListener for both
 * messages and commands, registers message types and initialises the conversation cache. The
 * background step refreshes the SDK config and initialises UIKitEnvi, and the delayed hooks are
 * empty.
 */
package com.dortefen.mobile.imkit.router;

import android.app.Application;

import com.orhanobut.logger.Logger;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.lifecycle.ComponentAppLifeCycle;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.conversation.ConCacheManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.message.messagehandler.IMWchatReceiveMessageListener;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.widget.utils.UIKitEnvi;

@ProcessAnnotation(processName = "com.dortefen.mismobile")
public class ImAppLifecycleDelegate extends ComponentAppLifeCycle {

    private static final String TAG = "ImAppLifecycleDelegate";

    @Override
    public void onAppCreateWithUI(Application application, String processName) {
        if (BaseApplication.getInstance().isCanDebug()) {
            Logger.d(TAG, "onAppCreate, wchat environment:" + AppConstant.WChatConfig.wchatServerType);
        }
        // The connection adapter receives the same debug flag and server type that are logged
        // above, before LineManager connects or any listener is set.
        IMClient.connectionAdapter.init(application, BaseApplication.getInstance().isCanDebug(), AppConstant.WChatConfig.wchatServerType);

        LineManager.getInstance().connect();

        IMConfigManager.setDeveloperMode(BaseApplication.getInstance().isCanDebug());
        //接收消息
        IMClient.setOnWchatReceiveMessageListener(IMWchatReceiveMessageListener.getInstance());
        // 设置wchat的指令解析器
        IMClient.setWchatCommandListener(IMWchatReceiveMessageListener.getInstance());
        //注册IM插件信息
        IMClient.chatAdapter.registerMessage();
        //初始化最新会话
        ConCacheManager.getInstance().init();
    }

    @Override
    public void onAppCreateWithBack(Application application, String processName) {
        if (BaseApplication.getInstance().isCanDebug()) {
            Logger.d(TAG, "onAppCreate, now connect im, ");
        }
        IMClient.getInstance().checkAndUpdateSdkConfig();

        UIKitEnvi.initialize(application);
    }

    @Override
    public void onDelayCreateWithBack(Application application, String processName) {

    }

    @Override
    public void onDelayCreateWithUI(Application application, String processName) {

    }

    @Override
    public int getLevel() {
        return 10;
    }
}
