// Stand-in for ShareSDK's PlatformActionListener (not served): hears how a share ended.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int actionId, HashMap<String, Object> result);

    void onError(Platform platform, int actionId, Throwable throwable);

    void onCancel(Platform platform, int actionId);
}
