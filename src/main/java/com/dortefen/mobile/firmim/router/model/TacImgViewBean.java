/*
 * Serializable holder of a list of image URLs and one int index, with no logic.
 */
package com.dortefen.mobile.firmim.router.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TacImgViewBean implements Serializable {
    public ArrayList<String> imgUrls;
    public int selIndex;
}
