package com.dortefen.crm.plugin.fluttermodule.channel;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * @Description: 用于 Native 侧通知 Flutter 侧打开页面
 */
public class NavigationChannel {
    @NonNull
    public final MethodChannel channel;

    public NavigationChannel(@NonNull DartExecutor dartExecutor) {
        this.channel = new MethodChannel(dartExecutor.getBinaryMessenger(), "plugins.flutter." +
                "mis/navigationChannel");
    }

    /**
     * Asks the Flutter side to open a route ("/path?{json arguments}").
     */
    public void pushRoute(@NonNull String route) {
        channel.invokeMethod("pushRoute", route);
    }
}
