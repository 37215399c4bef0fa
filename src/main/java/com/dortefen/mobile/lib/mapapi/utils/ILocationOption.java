package com.dortefen.mobile.lib.mapapi.utils;

/**
 * Builds the option a location client is started with.
 */
public interface ILocationOption<T> {

    T getOption();
}
