/*
 * Holds a parsed number and whether it was written as a percentage.
 */
package com.zenvelor.core.struct;

public class PercentageStruct {
    public double value;
    public boolean isPercentage;
}
