/*
 * Pairs an event key with a string value, both set by the constructor.
 */
package com.dortefen.mobile.search.ui;

public class SearchEvent {
    public String key;
    public String value = "";
    public SearchEvent(String key, String value){
        this.key = key;
        this.value = value;
    }
}
