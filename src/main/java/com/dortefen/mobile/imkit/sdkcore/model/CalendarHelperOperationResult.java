/*
 * Holds the result of a calendar invitation action: an accept status and a schedule id, stored by
 * setters and read back by getters.
 */
package com.dortefen.mobile.imkit.sdkcore.model;

import android.text.TextUtils;

/**
 * 日历 处理结果
 */

public class CalendarHelperOperationResult {

    private String accept;//邀请处理状态
    private String scheduleId;

    public String getAccept() {
        // A null or empty status reads as "2", so this getter never returns null; the field itself
        // keeps whatever was set.
        return TextUtils.isEmpty(accept) ? "2" : accept; // 默认值 2
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }
}
