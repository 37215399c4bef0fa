/*
 * Lazily computes and caches the device IMEI and a request version string, through one
 * process-wide instance.
 */
package com.dortefen.mobile.base.app.request;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.PhoneUtils;

class RequestUtil {
    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, guarded by JVM class initialization.
     */
    private static class InstanceHolder {
        private static final RequestUtil instance = new RequestUtil();
    }

    public static RequestUtil getInstance() {
        return InstanceHolder.instance;
    }

    private String phoneIMEI;

    private String versionName;

    String getPhoneIMEI() {
        // An empty cached value counts as missing, so an empty IMEI is fetched again on the next
        // call.
        if (!TextUtils.isEmpty(phoneIMEI)) {
            return phoneIMEI;
        }

        phoneIMEI = PhoneUtils.getImei(BaseApplication.getAppContext());

        return phoneIMEI;
    }


    String getRequestVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }

        // Version name "2.1" with code 21 gives "V2.1(21)".
        versionName = "V" + AppUtils.getAppVersionName(BaseApplication.getAppContext())
                + "(" +
                AppUtils.getAppVersionCode(BaseApplication.getAppContext())
                + ")";

        return versionName;
    }

}
