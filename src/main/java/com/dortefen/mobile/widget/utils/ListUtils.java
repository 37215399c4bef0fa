/*
 * Emptiness checks on collections that accept null; notEmpty is the negation of isEmpty.
 */
package com.dortefen.mobile.widget.utils;

import java.util.Collection;

public class ListUtils {
    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean notEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
