/*
 * Holds six private string fields with no accessors or constructors.
 */
package com.dortefen.mobile.search.ui.main.hint.bean;

public class HintFiltersBean {

    private String timeLvl;
    private String placeholder;
    private String key;
    private String type;
    private String max;
    private String text;
}
