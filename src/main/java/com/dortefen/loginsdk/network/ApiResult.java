package com.dortefen.loginsdk.network;

import okhttp3.Headers;

/**
 * What one HTTP exchange gave: status, headers and body, or an error message.
 */
class ApiResult {
    int statusCode;
    Headers headers;
    String body;
    String errorMsg;
}
