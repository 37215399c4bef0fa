/*
 * Lets a host pass a section an offset scale to animate with.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

public interface AnimatorUI {
    void animator(float offsetScale);
}
