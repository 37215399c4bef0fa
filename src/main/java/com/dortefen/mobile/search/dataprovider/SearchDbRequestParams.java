/*
 * Mutable request passed to every provider; only keyword is set at construction, and the other
 * fields start null or 0.
 */
package com.dortefen.mobile.search.dataprovider;

import java.util.HashMap;

public class SearchDbRequestParams {
    public SearchDbRequestParams(String keyword) {
        this.keyword = keyword;
    }

    public int mode;

    // 查询传的具体条件
    public HashMap<String, Object> filters;

    public String keyword;

    public String source;
}
