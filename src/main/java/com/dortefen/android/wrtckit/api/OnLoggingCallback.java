/*
 * Callback that receives log text and log events as string key-value maps.
 */
package com.dortefen.android.wrtckit.api;

import java.util.Map;

public interface OnLoggingCallback {

    void onLogCallBack(String msg);

    void onLogEventCallBack(Map<String, String> statusMap);

}
