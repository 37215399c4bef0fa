/*
 * Wraps an okhttp3.Request together with the caller's id and base URL. The nested Builder only
 * collects settings. The Request constructor then uses BuilderTools to compose the query string,
 * headers and, for POST, the body, and builds the OkHttp request at once, so Builder changes made
 * afterwards do not affect a Request that is already built.
 */
package com.dortefen.mobile.lib.net;

public class Request {

    private String mId;
    private String mUrl;
    private okhttp3.Request mRequest;


    public Request(Builder builder) {
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        this.mId = builder.mID;
        this.mUrl = builder.mUrl;
        requestBuilder.tag(builder.mTag);
        requestBuilder.url(BuilderTools.buildUrl(builder.mUrl,builder.mUrlParams));
        BuilderTools.buildHeader(requestBuilder,builder.mHeaders);
        // Only an exact "POST" gets a body. OkHttp rejects POST with a null body, so mBodyType
        // must be 1 or 2 here. Every other method, including the default GET, is sent without a
        // body.
        if ("POST".equals(builder.mMethod)) {
            requestBuilder.method(builder.mMethod,
                    BuilderTools.buildBody(builder.mBodyType, builder.mBodyParams));
        } else {
            requestBuilder.method(builder.mMethod, null);
        }
        this.mRequest = requestBuilder.build();
    }

    public okhttp3.Request getCall() {
        return mRequest;
    }

    public String getId() {
        return mId;
    }

    public Object getTag() {
        return mRequest.tag();
    }

    /**
     * Returns the base URL as passed to Builder.url, without the query parameters that the request
     * from getCall carries.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Defaults to GET with no parameters, headers or tag. url(...) must be given a non-null URL
     * before build(), because the constructor wraps it in a StringBuilder, which throws on null.
     */
    public static class Builder {
        private ParamsArrayList mUrlParams;
        private ParamsArrayList mBodyParams;
        private ParamsArrayList mHeaders;
        private String mMethod = "GET";
        private int mBodyType;

        private Object mTag;
        private String mUrl;
        private String mID;
        private boolean isSupportCache = false;
        private int mCacheTime = 3600;//缓存有效时间

        /**
         * 填充post请求的body内容
         * <ul>
         * <li>1: multipart 表单;</li>
         * <li>2: form-encoded 表单;</li>
         * </ul>
         */
        public Builder body(int bodyType, ParamsArrayList bodyParams) {
            this.mBodyType = bodyType;
            this.mBodyParams = bodyParams;
            return this;
        }

        public Request build() {
            return new Request(this);
        }

        public Builder cache(boolean isSupportCache, int cacheTime) {
            this.isSupportCache = isSupportCache;
            this.mCacheTime = cacheTime;
            return this;
        }

        /**
         * 通过header传递的参数
         */
        public Builder header(ParamsArrayList headers) {
            this.mHeaders = headers;
            return this;
        }

        public Builder id(String id) {
            this.mID = id;
            return this;
        }

        /**
         * 请求Url的方法
         */
        public Builder method(String method) {
            this.mMethod = method;
            return this;
        }

        /**
         * 不传给服务器，用户区分不同请求的id
         */
        public Builder tag(Object tag) {
            this.mTag = tag;
            return this;
        }

        /**
         * 请求接口的url地址以及url参数
         */
        public Builder url(String url, ParamsArrayList urlParams) {
            this.mUrl = url;
            this.mUrlParams = urlParams;
            return this;
        }

    }

}
