/*
 * Pairs an id with a numeric source; toString wraps the RequestUtil.mergePair result in double
 * quotes.
 */
package com.dortefen.mobile.imlib.request.model;

import com.dortefen.mobile.imlib.util.RequestUtil;

public class PairModel extends BaseRequestModel {
    public String id;
    public int source;

    public PairModel(String id, int source) {
        this.id = id;
        this.source = source;
    }

    @Override
    public String toString() {
        return "\"" + RequestUtil.mergePair(this) + "\"";
    }
}
