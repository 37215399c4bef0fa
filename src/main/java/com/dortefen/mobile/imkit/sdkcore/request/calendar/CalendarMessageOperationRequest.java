/*
 * Request object for answering a schedule: it posts to the schedule-accept path under the
 * configured server address. On a result it adds the answered scheduleId and accept value to the
 * result map before the base class handles it. Any exception thrown while sending is turned into a
 * failure report carrying the UNKNOWN error code.
 */
package com.dortefen.mobile.imkit.sdkcore.request.calendar;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.imkit.sdkcore.model.CalendarHelperOperationResult;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class CalendarMessageOperationRequest extends BaseRequest {
    /**
     * Kept only so onResult can echo them; this class does not add them to the request parameters
     * itself.
     */
    private String scheduleId;
    private String accept;

    public CalendarMessageOperationRequest(String scheduleId, String accept, IRequestCallBack callback) {
        super(callback);
        this.scheduleId = scheduleId;
        this.accept = accept;
        this.mMethod = "POST";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules/accept";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        try {
            getStringResponse(requestID, tag, urlParams, bodyParams);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorCode errorCode = ErrorCode.UNKNOWN;
            // The numeric error code is passed as text, built by appending an empty string to its
            // value.
            reportFail(requestID, errorCode.getValue() + "", errorCode.getMessage(), null);
        }
    }

    @Override
    public void onResult(String requestId, Object tag, HashMap result) {
        CalendarHelperOperationResult calendarHelperOperationResult = new CalendarHelperOperationResult();
        calendarHelperOperationResult.setAccept(accept);
        calendarHelperOperationResult.setScheduleId(scheduleId);
        // Added before super.onResult so the base handling already sees the entry; result must be
        // a non-null map or this put throws.
        result.put("calendarHelperOperationResult", calendarHelperOperationResult);
        super.onResult(requestId, tag, result);
    }

}
