/*
 * Turns the project's key/value parameter lists into OkHttp pieces: a multipart or form body,
 * request headers, and a URL with a query string. The methods are static and keep no state;
 * Request calls buildUrl, buildHeader and, for POST, buildBody while it assembles an
 * okhttp3.Request.
 */
package com.dortefen.mobile.lib.net;

import android.net.Uri;

import com.dortefen.mobile.lib.net.okhttp.BodyBuilder;

import java.util.List;

import okhttp3.RequestBody;

public class BuilderTools {

    public BuilderTools() {
    }

    /**
     * 1: multipart 表单；2: form-encoded 表单；其他返回 null
     */
    public static RequestBody buildBody(int bodyType, ParamsArrayList bodyArrayList) {
        if (bodyType == 1) {
            return BodyBuilder.getMultipartFormBody(bodyArrayList);
        } else if (bodyType == 2) {
            return BodyBuilder.getFormEncodingBody(bodyArrayList);
        }
        return null;
    }

    public static void buildHeader(okhttp3.Request.Builder requestBuilder,
            ParamsArrayList headerArrayList) {

        // A null or empty list adds nothing, and only String values become headers while other
        // values are skipped. addHeader appends, so a repeated key yields several header lines.
        if (headerArrayList != null && headerArrayList.size() > 0) {
            for (RequestParams arr : headerArrayList) {
                if (arr.mValue instanceof String) {
                    requestBuilder.addHeader(arr.mKey, (String) arr.mValue);
                }
            }
        }
    }

    public static String buildUrl(String url, List<RequestParams> arrayList) {
        StringBuilder sb = new StringBuilder(url);
        if (arrayList != null && arrayList.size() > 0) {
            sb.append("?");
            for (RequestParams arr : arrayList) {
                // Values are percent-encoded from String.valueOf, so a null value becomes "null"
                // and "R&D #2" becomes "R%26D%20%232".
                sb.append(arr.mKey).append("=").append(Uri.encode(String.valueOf(arr.mValue))).append("&");
            }
            if (sb.lastIndexOf("&") == sb.length() - 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

}
