package com.zenvelor.core.other;

import java.util.LinkedList;
import java.util.List;

/**
 * A view of a list that callers can read but not change. The owner keeps the real list through
 * ReadOnlyListGenerator and every change it makes shows through the view.
 */
public class ReadOnlyList<T> {
    private final List<T> list;

    private ReadOnlyList(List<T> list) {
        this.list = list;
    }

    public int size() {
        return list.size();
    }

    public T get(int index) {
        return list.get(index);
    }

    public static class ReadOnlyListGenerator<T> {
        public final LinkedList<T> realList = new LinkedList<>();
        public final ReadOnlyList<T> readOnlyList = new ReadOnlyList<>(realList);
    }
}
