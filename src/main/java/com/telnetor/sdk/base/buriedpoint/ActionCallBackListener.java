package com.telnetor.sdk.base.buriedpoint;

import java.util.HashMap;

/** The host's receiver of buried-point events. */
public interface ActionCallBackListener {
    void onActionCallBack(String eventCode, String actionType, HashMap<String, String> map, long timestamp);
}
