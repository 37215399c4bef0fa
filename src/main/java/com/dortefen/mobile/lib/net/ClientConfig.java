/*
 * Holds per-request connect, write and read timeouts in whole seconds, which RequestManager
 * applies to a client derived from its shared one. The setters chain and ignore non-positive
 * values, getDefault resets all three to ten seconds, and the client constructor copies an
 * existing client's timeouts.
 */
package com.dortefen.mobile.lib.net;

import okhttp3.OkHttpClient;

public class ClientConfig {

    /** 默认连接超时时间. */
    public static final int DEF_CONNECT_TIMEOUT = 10;
    /** 默认读数据超时时间. */
    public static final int DEF_READ_TIMEOUT = 10;
    /** 默认写数据超时时间 */
    public static final int DEF_WRITE_TIMEOUT = 10;

    /** 默认连接超时时间，单位秒. */
    private int connectTimeout = DEF_CONNECT_TIMEOUT;
    /** 默认写数据超时时间，单位秒. */
    private int writeTimeout = DEF_WRITE_TIMEOUT;
    /** 默认读数据超时时间，单位秒 */
    private int readTimeout = DEF_READ_TIMEOUT;

    /**
     * A value of 0 or less is ignored and the previous value is kept. readTimeout and writeTimeout
     * follow the same rule, so these setters can never ask for an unlimited timeout.
     */
    public ClientConfig connectTimeout(int timeout) {
        if (timeout > 0) {
            this.connectTimeout = timeout;
        }
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Resets this same instance rather than creating a new one, and returns it for chaining.
     */
    public ClientConfig getDefault() {
        connectTimeout = DEF_CONNECT_TIMEOUT;
        writeTimeout = DEF_WRITE_TIMEOUT;
        readTimeout = DEF_READ_TIMEOUT;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public ClientConfig readTimeout(int timeout) {
        if (timeout > 0) {
            this.readTimeout = timeout;
        }
        return this;
    }

    public ClientConfig writeTimeout(int timeout) {
        if (timeout > 0) {
            this.writeTimeout = timeout;
        }
        return this;
    }


    public ClientConfig(){}

    public ClientConfig(okhttp3.OkHttpClient client){
        // Milliseconds are truncated: 1500 ms becomes 1 s, while a positive value under 1000 ms
        // becomes 1 s so it is not read by OkHttp as no timeout.
        connectTimeout = toSeconds(client.connectTimeoutMillis());
        writeTimeout = toSeconds(client.writeTimeoutMillis());
        readTimeout = toSeconds(client.readTimeoutMillis());
    }

    /**
     * Zero, which OkHttp reads as no timeout, stays 0; 2999 ms becomes 2 s.
     */
    private static int toSeconds(long millis) {
        if (millis > 0 && millis < 1000) {
            return 1;
        }
        return (int) (millis / 1000);
    }
}
