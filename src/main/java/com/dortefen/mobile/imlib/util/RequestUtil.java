/*
 * Builds a string key from an id and an integer source, where a nonzero source is appended after
 * the separator and source 0 keeps the id alone.
 */
package com.dortefen.mobile.imlib.util;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.request.model.PairModel;

public class RequestUtil {

    private static final String SEPARATOR = "@@";

    @NonNull
    public static String mergePair(String uid, int source) {
        // For example, uid "u1" with source 3 gives "u1@@3", and a null uid with source 3 gives
        // "null@@3".
        if (source != 0) {
            return uid + SEPARATOR + source;
        } else if (uid == null) {
            return "";
        } else {
            return uid;
        }
    }
    public static String mergePair(PairModel source) {
        return mergePair(source.id, source.source);
    }
}
