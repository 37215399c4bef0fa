package com.dortefen.mobile.imlib;

/**
 * Both outcomes receive the login id and a T payload, and onError adds a code and a message.
 */
public interface IMCallback<T> {
    /**
     * 成功
     *
     * @param loginId
     * @param obj
     */
    void onSuccess(String loginId, T obj);

    /**
     * 失败
     *
     * @param loginId
     * @param obj
     * @param code
     * @param message
     */
    void onError(String loginId, T obj, int code, String message);
}
