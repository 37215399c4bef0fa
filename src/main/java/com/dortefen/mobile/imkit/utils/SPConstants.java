/*
 * Declares a public class whose body has no fields or methods.
 */
package com.dortefen.mobile.imkit.utils;

public class SPConstants {
}
