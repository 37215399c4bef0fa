/*
 * Helpers for lists and Pair collections. The add and remove helpers skip null arguments and lock
 * on the list itself. The flatteners write each Pair's id and its source as a string into a String
 * array; the getStringList variants pack two slots per pair, while the getDoubleStringList
 * variants reserve four.
 */
package com.dortefen.wchat.lib.utils;

import com.dortefen.wchat.lib.user.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ListUtils {
    public static <T> void addElementToArray(ArrayList<T> list, T element) {
        if (element == null || list == null) {
            return;
        }
        // Locks on the list instance, so it coordinates only with other code that synchronizes on
        // the same list.
        synchronized (list) {
            list.add(element);
        }
    }

    public static <T> void removeElementInArray(ArrayList<T> list, T element) {
        if (element == null || list == null) {
            return;
        }

        synchronized (list) {
            if (list.isEmpty()) {
                return;
            }

            final Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                final T item = iterator.next();
                // Matches by identity, not equals, and removes every occurrence of that same
                // instance.
                if (item != null && item == element) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Each pair takes four slots, and only the first two are filled: two pairs give length 8 as
     * [id, source, null, null, id, source, null, null], in the set's iteration order.
     */
    public static String[] getDoubleStringList(HashSet<Pair> pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return new String[0];
        }
        int i = 0;
        String[] strings = new String[pairs.size() * 4];
        for (Pair pair : pairs) {
            strings[i * 4] = pair.id;
            strings[i * 4 + 1] = String.valueOf(pair.source);
            i++;
        }
        return strings;
    }

    /**
     * Uses the same layout as the set variant; a null list gives an empty array, and so does an
     * empty list.
     */
    public static String[] getDoubleStringList(List<Pair> pairs) {
        if (pairs != null) {
            String[] strings = new String[pairs.size() * 4];
            for (int i=0; i<pairs.size();i++) {
            	Pair pair = pairs.get(i);
                strings[i * 4] = pair.id;
                strings[i * 4 + 1] = String.valueOf(pair.source);
            }
            return strings;
        }
        
        return new String[0];
    }

    /**
     * Uses two slots per pair with no gaps: [id0, source0, id1, source1, ...].
     */
    public static String[] getStringList(List<Pair> pairs) {
        if(pairs != null) {
            String[] strings = new String[pairs.size() * 2];
            for(int i=0; i<pairs.size();i++) {
            	Pair pair = pairs.get(i);
                strings[i * 2] = pair.id;
                strings[i * 2 + 1] = String.valueOf(pair.source);
            }
            return strings;
        }
        return new String[0];
    }
    
    public static String[] getStringList(HashSet<Pair> pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return new String[0];
        }
        int i = 0;
        String[] strings = new String[pairs.size() * 2];
        for (Pair pair : pairs) {
            strings[i * 2] = pair.id;
            strings[i * 2 + 1] = String.valueOf(pair.source);
            i++;
        }
        return strings;
    }
}
