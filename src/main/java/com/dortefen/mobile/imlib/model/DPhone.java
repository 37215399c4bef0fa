/*
 * Plain data holder for a gender code, a result string, a mobile number and a telephone number.
 */
package com.dortefen.mobile.imlib.model;

public class DPhone {
    public int gender;
    public String result;
    public String mobilePhone;
    public String telPhone;
}
