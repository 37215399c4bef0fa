/*
 * Turns a ParamsArrayList into an OkHttp POST request with a form body. buildRequest returns null
 * after printing the stack trace if any step throws, for example on a malformed URL.
 */
package com.dortefen.mobile.plugin.weblib.http;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {

    public static Request buildRequest(String url, ParamsArrayList bodyParams) {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.method("POST", getFormEncodingBody(bodyParams));
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    //设置post请求的参数
    public static RequestBody getFormEncodingBody(ParamsArrayList params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (null != params && params.size() > 0) {
            for (RequestParams item : params) {
                // Only String values are sent, in list order. Entries with other value types are
                // skipped, and a null or empty list gives an empty form.
                if (item.mValue instanceof String) {
                    String value = (String) item.mValue;
                    builder.add(item.mKey, value);
                }
            }
        }
        return builder.build();
    }

}
