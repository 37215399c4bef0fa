package com.dortefen.wbpush.utils;

import java.util.List;

public class ListUtils2 {

    /**
     * Adds a non-null item once; the list is locked while it changes.
     */
    public static <T> void add(List<T> list, T item) {
        if (list == null || item == null) {
            return;
        }
        synchronized (list) {
            if (!list.contains(item)) {
                list.add(item);
            }
        }
    }

    public static <T> void remove(List<T> list, T item) {
        if (list == null || item == null) {
            return;
        }
        synchronized (list) {
            list.remove(item);
        }
    }
}
