/*
 * Public static strings that are not final, held as plugin-wide settings.
 */
package com.dortefen.mobile.plugin.weblib.sdk;

public class Global {
    public static String MIS_WX_PAY_APPID = "YOUR_WX_PAY_APPID";
    public static String MIS_SCHEME="mis";//uri的scheme
}
