/*
 * Outcome of an HttpClientManager post, delivered on an OkHttp background thread.
 */
package com.dortefen.wbpush.http;

public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(String message);
}
