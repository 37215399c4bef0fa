/*
 * Requests a pid for a target user; the answer comes back through GetPidListener.onGetPid as a
 * code, a pid and a log id.
 */
package com.dortefen.android.wrtckit.api;

/**
 * 请求到pid的回调的服务
 *
 */
public interface PidRequestProvider {
    interface GetPidListener {
        void onGetPid(int code, String pid, String logId);
    }

    /**
     * 向业务侧请求pid
     */
    void onRequestPid(String targetUserId, int targetUserSource, GetPidListener listener);
}
