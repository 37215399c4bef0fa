/*
 * Declares an empty marker interface with no methods for implementers to provide.
 */
package com.dortefen.mis.schedule.interfacecall;

public interface AbstractView {
}
