package com.dortefen.loginsdk.external;

/**
 * One asynchronous result of the SDK.
 */
public interface ILoginCallback<T> {
    void onResult(T data);
}
