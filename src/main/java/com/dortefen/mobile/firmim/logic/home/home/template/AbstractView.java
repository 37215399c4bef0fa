/*
 * Marker type for views a presenter holds; it declares no methods.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

public interface AbstractView {
}
