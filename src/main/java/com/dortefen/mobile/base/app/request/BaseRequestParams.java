/*
 * Reads stored strings from SpHelper, returning an empty string for any that is absent, and builds
 * the per-request key used by BaseRequest.
 */
package com.dortefen.mobile.base.app.request;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.RandomUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;

public class BaseRequestParams {
    private final SpHelper helper = SpHelper.getInstance(BaseApplication.getAppContext());

    private String getStringByName(String name) {
        return helper.getString(name, "");
    }

    public String getAes() {
        return getStringByName("sec");
    }

    public String getBoxID() {
        return getStringByName("MySafeDriverID");
    }

    public String getDutyType() {
        return getStringByName("dutyType");
    }

    /**
     * The result is random part + (current time + delta) + token; for example, a delta of 2000
     * moves the embedded timestamp 2000 ms ahead of the local clock.
     */
    public String getKey(long delta) {
        return RandomUtils.createRandom(false, 5) + (System.currentTimeMillis() + delta) + getToken();
    }

    String getLoginVersion() {
        return getStringByName("login_version");
    }

    public String getName() {
        return getStringByName("loginName");
    }

    public String getTag() {
        return getStringByName("userTag");
    }

    public String getTenantCode() {
        return getStringByName("tenantCode");
    }

    public String getToken() {
        return getStringByName("token");
    }
}
