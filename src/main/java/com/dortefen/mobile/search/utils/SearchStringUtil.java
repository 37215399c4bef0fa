/*
 * Null-tolerant string joining; SearchLog relies on it to merge message parts.
 */
package com.dortefen.mobile.search.utils;

public final class SearchStringUtil {


    private SearchStringUtil() {
    }

    /**
     * A null array yields an empty string, but a null element is appended as the text null, so
     * ("a", null) gives anull.
     */
    public static final String getString(String... strings) {
        StringBuilder stringBuilder = getStringBuilder("");
        if (strings != null) {
            for (String s : strings) {
                stringBuilder.append(s);
            }
        }
        return stringBuilder.toString();
    }

    public static final StringBuilder getStringBuilder(String string) {
        StringBuilder stringBuilder = new StringBuilder();
        if (string == null) {
            return stringBuilder.append("");
        }
        return stringBuilder.append(string);
    }


}
