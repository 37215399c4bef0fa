package com.dortefen.androidcomponent.core;

/**
 * A component delegate, named by its key and tag.
 */
public interface IDelegate {

    String getKey();

    String getTag();
}
