/*
 * Builds an error report payload that flattens the device and SDK fields of baseMsg into top-level
 * keys and adds the error code plus the error's own JSON detail.
 */
package com.zenvelor.report.json;

import com.zenvelor.report.ReportKeys;
import com.zenvelor.report.bean.BaseMsg;
import com.zenvelor.report.bean.ReportError;

import org.json.JSONObject;

public class ErrorReport extends ReportBase
{
    private BaseMsg baseMsg;
    private ReportError error;

    public void setBaseMsg(BaseMsg baseMsg)
    {
        this.baseMsg = baseMsg;
    }

    @Override
    public String getPayload()
    {
        // Both baseMsg and error must be set first; otherwise the exception is printed and the
        // previous payload, empty at first, is returned unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ReportKeys.BIZ, baseMsg.biz);
            jsonObject.put(ReportKeys.DEVICE_MODEL, baseMsg.device_model);
            jsonObject.put(ReportKeys.OS_VERSION, baseMsg.os_version);
            jsonObject.put(ReportKeys.SDK_VERSION, baseMsg.sdk_version);
            jsonObject.put(ReportKeys.OS_TYPE, baseMsg.os_type);
            jsonObject.put(ReportKeys.DEVICE_ID, baseMsg.device_id);
            jsonObject.put(ReportKeys.ERROR_CODE, error.errorCode);
            jsonObject.put(ReportKeys.ERROR_DETAIL, error.toJson());
            payload = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    public void setError(ReportError error)
    {
        this.error = error;
    }
}
