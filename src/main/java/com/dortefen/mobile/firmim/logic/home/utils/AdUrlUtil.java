/*
 * Turns relative ad URLs into absolute ones by prepending AppConstant.NetConfig.IP, e.g. "/a.png"
 * becomes IP + "/a.png". Null, empty and http or https URLs in any letter case come back
 * unchanged.
 */
package com.dortefen.mobile.firmim.logic.home.utils;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.utils.StringUtils;

public class AdUrlUtil {
    private static final String httpPrefix = "http";

    public static String formatAdUrl(String url){
        if(!StringUtils.isEmpty(url) && !url.toLowerCase().startsWith(httpPrefix)){
            url = AppConstant.NetConfig.IP +url;
        }
        return url;
    }
}
