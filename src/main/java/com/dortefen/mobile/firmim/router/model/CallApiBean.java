/*
 * Holds six public string fields with no logic, defaults or validation.
 */
package com.dortefen.mobile.firmim.router.model;

public class CallApiBean {
    public String callWay;
    public String appId;
    public String userPhone;
    public String targetPhone;
    public String businessType;
    public String bspId;
}
