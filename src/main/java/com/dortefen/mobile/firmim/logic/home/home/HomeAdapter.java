/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortefen.mobile.firmim.logic.home.home;

public class HomeAdapter {
}
