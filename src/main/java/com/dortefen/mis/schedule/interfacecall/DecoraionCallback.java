/*
 * Declares callbacks to hide or show a title and to set its text.
 */
package com.dortefen.mis.schedule.interfacecall;

public interface DecoraionCallback {
    void titleHide();
    void titleShow();
    void setTitle(String title);
}
