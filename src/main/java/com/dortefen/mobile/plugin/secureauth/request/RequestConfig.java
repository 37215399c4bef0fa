/*
 * Holds the connect, write and read timeouts, in seconds, that resetClient applies to the auth
 * request client, each defaulting to 10. The setters return this for chaining and keep the old
 * value when given zero or less. A config can also be read back from an existing OkHttpClient.
 */
package com.dortefen.mobile.plugin.secureauth.request;

import okhttp3.OkHttpClient;

public class RequestConfig {

    public static final int DEF_CONNECT_TIMEOUT = 10;
    public static final int DEF_WRITE_TIMEOUT = 10;
    public static final int DEF_READ_TIMEOUT = 10;

    private int connectTimeout = DEF_CONNECT_TIMEOUT;
    private int writeTimeout = DEF_WRITE_TIMEOUT;
    private int readTimeout = DEF_READ_TIMEOUT;

    public RequestConfig() {
    }

    public static RequestConfig getDefault(){
        RequestConfig config = new RequestConfig();
        // These assignments repeat the field initializers, so getDefault gives the same values as
        // new RequestConfig().
        config.connectTimeout = DEF_CONNECT_TIMEOUT;
        config.writeTimeout = DEF_WRITE_TIMEOUT;
        config.readTimeout = DEF_READ_TIMEOUT;
        return config;
    }

    public RequestConfig connectTimeout (int timeout){
        // A timeout of 0 or below is ignored, so the previous value stays in place.
        if (timeout>0){this.connectTimeout=timeout;}
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public RequestConfig readTimeout (int timeout){
        if (timeout>0){this.readTimeout=timeout;}
        return this;
    }

    public RequestConfig writeTimeout (int timeout){
        if (timeout>0){this.writeTimeout=timeout;}
        return this;
    }

    public RequestConfig(OkHttpClient client) {
        // OkHttp reports milliseconds, and integer division truncates them: 1500 ms becomes 1, and
        // anything under 1000 ms becomes 0, which OkHttp reads as no timeout once resetClient
        // applies it.
        this.connectTimeout = client.connectTimeoutMillis()/1000;
        this.writeTimeout = client.writeTimeoutMillis()/1000;
        this.readTimeout = client.readTimeoutMillis()/1000;
    }
}
