package com.dortefen.mobile.base.common.json;

/**
 * Reads a JSON null String as "", as the APM library's factory does.
 */
public class NullStringToEmptyAdapterFactory<T>
        extends com.dortefen.mobile.lib.apm.utils.json.NullStringToEmptyAdapterFactory<T> {
}
