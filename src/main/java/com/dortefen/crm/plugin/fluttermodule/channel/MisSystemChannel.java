/*
 * Registers a Flutter MethodChannel on the given DartExecutor's messenger and answers calls from
 * Dart. getEnvironment returns "release" when the app environment is official or sandbox and
 * "debug" otherwise. Any other method name is reported as not implemented.
 */
package com.dortefen.crm.plugin.fluttermodule.channel;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.AppEnvironmentSetting;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * @Description: 用于 Native 侧与 Flutter 侧的系统基础工具相关的交互
 */
public class MisSystemChannel {
    private static final String TAG = "MisNavigationChannel";
    @NonNull
    public final MethodChannel channel;

    public MisSystemChannel(@NonNull DartExecutor dartExecutor) {
        // The two literals join into plugins.flutter.mis/systemChannel, and the Dart side must use
        // exactly that name.
        this.channel = new MethodChannel(dartExecutor.getBinaryMessenger(), "plugins.flutter." +
                "mis/systemChannel");
        setMethodCallHandler();
    }

    public void setMethodCallHandler() {
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
                switch (call.method) {
                    case "getEnvironment": {
                        String tag = "release";
                        if (AppEnvironmentSetting.isOfficial() || AppEnvironmentSetting.isSandbox()) {
                            tag = "release";
                        } else {
                            tag = "debug";
                        }
                        result.success(tag);
                        break;
                    }
                    // notImplemented surfaces on the Dart side as a MissingPluginException.
                    default:
                        result.notImplemented();
                }
            }
        });
    }

}
