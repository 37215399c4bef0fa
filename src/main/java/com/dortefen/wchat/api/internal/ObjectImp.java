/*
 * Holds a weak reference to the client and copies its native pointer once, at construction. If the
 * reference is already cleared then, the pointer stays 0. Later reads return the cached value
 * whatever the reference holds by then.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import com.dortefen.wchat.lib.utils.GLog;

import java.lang.ref.WeakReference;

class ObjectImp {
    private WeakReference<ClientInternal> clientRef;
    private long clientPtr;

    public ObjectImp(WeakReference<ClientInternal> clientRef) {
        this.clientRef = clientRef;
        if (clientRef.get() != null) {
            clientPtr = clientRef.get().getClientPtr();
        }
    }

    protected ClientInternal getClient() {
        return clientRef.get();
    }

    public WeakReference<ClientInternal> getClientInternal() {
        return clientRef;
    }

    public long getClientPtr() {
        // A pointer of 0 logs the same error five times, then 0 is still returned to the caller.
        if (clientPtr == 0) {
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
            GLog.e("WChat Lib Internal", "不存在client对象！请检查是否成功初始化！");
        }
        return clientPtr;
    }

    public static void handleMessage(Message msg) {

    }

}
