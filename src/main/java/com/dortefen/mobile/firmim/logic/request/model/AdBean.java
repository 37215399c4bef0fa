/*
 * Holds one advertisement entry as public strings, including its image, target and start and end
 * times, with no parsing or checks.
 */
package com.dortefen.mobile.firmim.logic.request.model;

public class AdBean {
    public String adId;
    public String createdTime;


    public String endTime;
    public String imageGeneral;
    public String startTime;
    public String target;
    public String title;
    public String type;
    public String updateTime;

}
