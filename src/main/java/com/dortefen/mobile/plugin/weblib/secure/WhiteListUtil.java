/*
 * Keeps the domain whitelist in shared preferences as one lowercase, comma-delimited string and
 * checks hosts against it. saveWhiteList writes that string, and isInWhiteList reads it, using a
 * built-in default until a list has been saved.
 */
package com.dortefen.mobile.plugin.weblib.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;

import java.util.List;

public class WhiteListUtil {
    private static final String SP_NAME = "mis_security";
    private static final String WHITE_LIST_KEY = "white_list";

    /**
     * The leading and trailing commas let every entry, the first and last included, be matched as
     * ",host,".
     */
    private static final String DEFAULT_WHITE_LIST = ",meishi.mainsite.example,oa.corp.example,noa.corp.example,kaoqinscan.corp.example,zcm.wx.crm.mainsite.example,moa.corp.example,mk2.corp.example" +
            ",api-lord-out.partner.example,taxi.corp.example,jifen.corp.example,survey.corp.example,wd3.myworkday.com,pie.property.example,fqzcase.mainsite.example,sdk.cloudvendor.example," +
            "wechatshccrm.mainsite.example,transauth.corp.example,salary.corp.example,pie.property.example,tms.mainsite.example,mk2.corp.example,mkq.corp.example,cc.scan.mainsite.example,";


    public static boolean isInWhiteList(Context context, String host) {
        // Outside the official environment every host passes, even an empty one.
        if (!AppEnvironmentSetting.isOfficial()) {
            return true;
        }
        if (!TextUtils.isEmpty(host)) {
            try {
                SharedPreferences sp = SpHelper.getInstance(context).getSP(SP_NAME, Context.MODE_PRIVATE);
                // The match is on the exact host: "a.b" becomes ",a.b,", which is not found inside
                // ",c.a.b,", so a subdomain needs its own entry.
                return sp.getString(WHITE_LIST_KEY, DEFAULT_WHITE_LIST).contains("," + host.toLowerCase() + ",");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty host, or an exception while reading preferences, gives false.
        return false;
    }

    public static void saveWhiteList(Context context, List<String> whiteList) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list builds an empty string, so once it is stored no host can match.
        if (whiteList != null && whiteList.size() != 0) {
            for (String url : whiteList) {
                sb.append(",").append(url);
            }
            sb.append(",");
        }
        try {
            // Entries and delimiters are lowercased together, so they compare with the lowercased
            // host in isInWhiteList.
            SpHelper.getInstance(context).put(SP_NAME, Context.MODE_PRIVATE, WHITE_LIST_KEY, sb.toString().toLowerCase(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
