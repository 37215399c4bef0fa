/*
 * String constants for request action names. Code compares them with TextUtils.equals against
 * RouteRequest.getAction(), so a value must match exactly, case included; RouterActivity checks
 * SCAN_PAGE and SCAN_RESULT, and AddressBookNode checks PERSONAL_INFO. Changing a value breaks any
 * caller that still sends the old string.
 */
package com.dortefen.mobile.firmim.router;

public class RouterActions {
    public static final String INFO = "info";
    public static  final String TAKE_PHOTO = "takePhoto";
    public static  final String ALBUM_FOR_H5 = "albumForH5";
    public static final String PERSONAL_INFO = "personalInfo";
    public static final String DETAIL = "detail";

    public static final String LOCATION_NODE_GET_AUTHORITY = "LocationNodegetAuthority";
    public static final String PUSH_NODE_GET_AUTHORITY = "PushNodegetAuthority";
    public static final String LOCATION_DEGREES = "locationDegrees";
    public static final String GET_AUTHORITY_STATE = "getAuthorityState";
    public static final String GET_AUTHORITY = "getAuthority";

    public static final String OPEN_SYSTEM_LOCATION_PAGE = "openSystemLocationPage";
    public static final String SCREEN_SETTING = "screenSetting";

    public static final String POP = "pop";

    //扫码相关
    public static final String SCAN_PAGE = "scanPage"; //进入扫码页
    public static final String SCAN_RESULT = "scanResult";  //扫码结果

}
