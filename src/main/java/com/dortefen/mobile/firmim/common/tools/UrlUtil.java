/*
 * Static helpers for URL strings: a loose http/https prefix test, a URI parse that returns null on
 * failure, and a query-string splitter built on that parse.
 */
package com.dortefen.mobile.firmim.common.tools;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {


    public static boolean isHttpUrl(String uri){
        if (uri != null){
            // Matches any string beginning with "http", so both http and https URLs pass.
            return uri.startsWith("http");
        }
        return false;
    }

    /**
     * Returns null for empty input or for text that java.net.URI rejects; the exception is only
     * printed.
     */
    public static URI praseUri(String uri) {
        if (TextUtils.isEmpty(uri)){
            return null;
        }
        URI result = null;
        try {
             result = new URI(uri);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    // 解析url 查询串中的参数集合
    public static Map<String,String> getParmMap(String url){

        Map<String,String> stringStringMap = new HashMap<>();
        URI uri = praseUri(url);
        if (uri == null){
            return stringStringMap;
        }

        String query = uri.getRawQuery();

        if (TextUtils.isEmpty(query)){
            return stringStringMap;
        }

        String[] contentNames = query.split("&");

        if (contentNames == null || contentNames.length == 0){
            return stringStringMap;
        }

        for (int i = 0; i < contentNames.length ; i++) {
            // Limit 2 keeps any later '=' in the value, a pair without '=' is skipped, and a
            // repeated key keeps its last value, e.g. raw query "a=1&b=x%3Dy&c" gives {a=1,
            // b=x=y}.
            String[] split1 = contentNames[i].split("=", 2);
            if (split1 == null || split1.length != 2 ){
                continue;
            }

            stringStringMap.put(Uri.decode(split1[0]), Uri.decode(split1[1]));
        }
        return stringStringMap;
    }
}
