/*
 * Key names for stored configuration values such as the first-launch guide flag, token, user tag
 * and user source.
 */
package com.dortefen.mobile.imkit.unit;

/**
 * 类描述：关于WChat的配置状态值保存的常量类
 */

public class IMSpConfigConstant {

    public static final String guideTag = "guide_tag";//是否显示引导页，首次安装保存的标识

    public static final String wchatToken = "wchat_token";

    //用户身份值
    public static final String userTag = "userTag"; //正常身份or服务号

    public static final String userSource = "user_source";

}
