package com.dortefen.mobile.imkit.chat.callback;

/**
 * desc   : 消息加载器联系类
 */
public interface MessageLoadListener {

    /**
     * 第一次加载完成
     */
    void firstLoadFinish();
}
