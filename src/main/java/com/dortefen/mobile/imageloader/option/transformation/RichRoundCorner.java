/*
 * RichTransformation carrying one public, mutable radius, stored exactly as passed to the
 * constructor.
 */
package com.dortefen.mobile.imageloader.option.transformation;

import com.dortefen.mobile.imageloader.option.RichTransformation;

public class RichRoundCorner implements RichTransformation{
    public int radius;
    public RichRoundCorner(int radius){this.radius = radius;}

}
