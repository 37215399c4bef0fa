package com.dortefen.customview.bouncyedittext;

/** Told by BouncyEditText when a search is asked for and when the search text is cleared. */
public interface SearchListener {
    void doSearch();

    void cancelSearch();
}
