/*
 * Declares the official-account requests. Each takes a function name, a tag and an
 * IRequestCallBack, and some add a target id or a keyword.
 */
package com.dortefen.mobile.plugin.contact.base;

import com.dortefen.mobile.base.common.callback.IRequestCallBack;

/**
 * The official accounts requests (OfficialCenter answers them).
 */
public interface IOfficialRequest {
    void getAccountList(String funcName, String tag, IRequestCallBack callback);

    /**
     * Used under this name as it stands.
     */
    void getAccountUerList(String funcName, String tag, IRequestCallBack callback);

    void getOfficialInfo(String funcName, String tag, String targetId, IRequestCallBack callback);

    void getNoticeInfo(String funcName, String tag, IRequestCallBack callback);

    void getDefaultMessage(String funcName, String tag, String targetId, IRequestCallBack callback);

    void sendKeyword(String funcName, String tag, String targetId, String keyword, IRequestCallBack callback);
}
