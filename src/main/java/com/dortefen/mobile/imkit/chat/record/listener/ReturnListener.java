/*
 * Carries one no-argument notification, onReturn, that returns nothing.
 */
package com.dortefen.mobile.imkit.chat.record.listener;

/**
 * 返回按钮的回调接口
 */
public interface ReturnListener {

    void onReturn();

}
