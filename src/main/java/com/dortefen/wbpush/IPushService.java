/*
 * Declares the operations the push SDK offers the app. These are setup with a PushConfig, click
 * reports for delivered messages, binding users and aliases to the device, Oppo notification
 * status and permission calls, listener registration and connecting a launcher activity. It holds
 * no code of its own; the order and effect of the calls rest with whatever implements it.
 */
package com.dortefen.wbpush;

import android.app.Activity;
import android.content.Context;

import com.dortefen.wbpush.parameter.bean.UserInfo;

import java.util.List;
import java.util.Set;

/**
 * What the push SDK offers the app.
 */
public interface IPushService {
    void initPush(Context context, PushConfig pushConfig);

    void handleGrantedPermissions();

    boolean getEnvironment();

    void reportPassThroughMessageClicked(Push.PushMessage pushMessage);

    void reportPushMessageClicked(Push.PushMessage pushMessage);

    void bindUser(String userId, String source);

    void bindUser(String userId);

    void bindUserList(List<UserInfo> userList);

    void unBindUserList();

    void bindAlias(String alias);

    void bindAliasList(Set<String> aliasList);

    void unbindAlias();

    void getOppoNotificationStatus();

    boolean isSupportOppo();

    void requestOppoNotificationPermission();

    void openOppoNotificationSetting();

    void addPushListener(Push.WPushListener pushListener);

    void removePushListener(Push.WPushListener pushListener);

    void connectService(Activity launcherActivity);
}
