/*
 * Queues the two calendar network calls: answering a schedule invitation and asking the server to
 * send calendar messages. Each public method packs its arguments into a ParamsArrayList, wraps a
 * request object in a MyRequestRunnable keyed by the caller's tag, and hands it to the inherited
 * execute. The request object is built and executed only inside the runnable's run. One shared
 * instance is created lazily by getInstance.
 */
package com.dortefen.mobile.imkit.sdkcore.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.sdkcore.request.calendar.CalendarMessageOperationRequest;
import com.dortefen.mobile.imkit.sdkcore.request.calendar.CalendarMessageTriggerRequest;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import org.json.JSONArray;

public class CalendarRequestCenter extends BaseRequestCenter {
    private static CalendarRequestCenter instance = null;

    private CalendarRequestCenter() {
    }

    /**
     * Creates the instance on the first call; the second null check inside the lock stops a thread
     * that waited for the lock from building another one.
     */
    public static CalendarRequestCenter getInstance() {
        if (instance == null) {
            synchronized (CalendarRequestCenter.class) {
                if (instance == null) {
                    instance = new CalendarRequestCenter();
                }
            }
        }
        return instance;
    }

    /**
     * accept and scheduleId travel twice: as URL parameters of the request, and into the request
     * object so its result can echo them back to the callback.
     */
    public void operatorCalenderHelper(final String reqId, String reqTag, final String accept,final String scheduleId,final IRequestUICallBack uiCallBack) {
        ParamsArrayList urlParams = new ParamsArrayList();
        urlParams.add(new RequestParams("accept", accept));
        urlParams.add(new RequestParams("scheduleId",scheduleId));
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, urlParams, null, uiCallBack) {
            @Override
            public void run() {
                new CalendarMessageOperationRequest(scheduleId,accept,uiCallBack).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void triggerCalendarMessage(final String reqId,String reqTag,final IRequestUICallBack callback){
        ParamsArrayList urlParams = new ParamsArrayList();
        JSONArray array = new JSONArray();
        array.put("sampleuser01");
        array.put("sampleuser02");
        array.put("sampleuser03");
        array.put("sampleuser04");
        array.put("sampleuser05");
        // The five fixed names go out as one parameter holding compact JSON text,
        // ["sampleuser01","sampleuser02",...,"sampleuser05"], not as five separate parameters.
        urlParams.add(new RequestParams("userNames",array.toString()));
        execute(reqTag, new MyRequestRunnable(reqId, reqTag, urlParams, null, callback) {
            @Override
            public void run() {
                new CalendarMessageTriggerRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }
}
