/*
 * Integer constants for single, multiple and all selection modes.
 */
package com.dortefen.mobile.imkit.chat.forward;

public class SelectMode {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;
    public static final int MODE_ALL = 3;
}
