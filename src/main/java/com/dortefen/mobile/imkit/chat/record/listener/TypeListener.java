/*
 * Cancel and confirm actions; cancel returns a boolean, and either may throw.
 */
package com.dortefen.mobile.imkit.chat.record.listener;

/**
 * 点击事件的回调接口
 */
public interface TypeListener {
    boolean cancel() throws Exception;
    void confirm() throws Exception;
}
