/*
 * Orders Sortable items by their comparison spelling, ignoring case. Spellings that start with "#"
 * go after all others and are compared among themselves the same way.
 */
package com.dortefen.wchat.lib.utils;

import com.dortefen.wchat.lib.user.Sortable;

import java.util.Comparator;

/**
 * 拼音排序
 * 
 */
public class PinyinComparator implements Comparator<Sortable> {

    @Override
    public int compare(Sortable o1, Sortable o2) {
        String str1 = o1.getSpellToCompare();
        String str2 = o2.getSpellToCompare();
        if (str1.startsWith("#") && str2.startsWith("#")) {
            return str1.compareToIgnoreCase(str2);
        } else if (str1.startsWith("#")) {
            return 1;
        } else if (str2.startsWith("#")) {
            return -1;
        } else {
            return str1.compareToIgnoreCase(str2);
        }
    }
}
