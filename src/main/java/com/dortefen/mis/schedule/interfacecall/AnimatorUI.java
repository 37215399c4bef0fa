/*
 * Declares one callback that receives an animation progress value as a float.
 */
package com.dortefen.mis.schedule.interfacecall;

public interface AnimatorUI {

    void animator(float percent);
}
