/*
 * Copies the query parameters of a URL into a Bundle, writing a name with one value as a string
 * and a repeated name as a string array.
 */
package com.dortefen.mobile.imkit.utils;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.Set;

public class UriParseUtil {

    public static void parse(Bundle bundle, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getAuthority() != null) {
            Set<String> queryNames = uri.getQueryParameterNames();
            for (String name : queryNames) {
                List<String> values = uri.getQueryParameters(name);
                if (values.size() > 1) {
                    bundle.putStringArray(name, values.toArray(new String[0]));
                } else if (values.size() == 1) {
                    bundle.putString(name, values.get(0));
                }
            }
        }
    }
}
