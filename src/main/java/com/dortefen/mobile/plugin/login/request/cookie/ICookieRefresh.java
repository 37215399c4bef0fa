/*
 * Declares the contract for one login type's cookie store: checking whether its cookie is present,
 * saving key-value pairs, clearing it, and refreshing it through a request callback.
 */
package com.dortefen.mobile.plugin.login.request.cookie;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;

import java.util.Map;

public interface ICookieRefresh {
    /**
     * 判断是否已经存储cookie
     */
    boolean isCookieSaved();

    /**
     * 缓存cookie
     */
    void saveCookie(Map<String, String> needSaveKV);

    /**
     * 清除cookie
     */
    void clearCookie();

    /**
     * 刷新cookie
     */
    void refreshCookie(IRequestUICallBack callBack);
}
