package com.dortefen.mobile.pushlib;

/**
 * What the app hears from push through MisWuBaPush.
 */
public interface WubaPushListener {
    void OnMessage(String pushContent);

    void onDeviceIDAvailable(String deviceID);

    void onError(int error, String errorString);

    void onNotificationClicked(String pushContent);
}
