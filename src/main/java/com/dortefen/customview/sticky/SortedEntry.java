package com.dortefen.customview.sticky;

/** An entry of a letter-sorted list: its section letter and the word it sorts by. */
public interface SortedEntry {
    int getSection();

    String getSortWord();

    int getHeadID();
}
