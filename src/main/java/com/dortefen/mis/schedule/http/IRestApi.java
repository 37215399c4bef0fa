/*
 * Declares the request calls that ScheduleApi implements. Each method takes a request id and a tag
 * first and an IRequestUICallBack last, and returns void, so any outcome reaches the caller only
 * through that callback. Most methods accept URL and body ParamsArrayList values that the caller
 * has already built. A few accept plain values, such as ids, a color or a time range, and the
 * implementation turns those into parameters.
 */
package com.dortefen.mis.schedule.http;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public interface IRestApi {
    void addDataTest(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    /**
     * Takes only a bookId. ScheduleApi puts it into a new body list as the single entry bookId and
     * sends no URL parameters.
     */
    void cancelSubscribeBook(String requestId, String tag, String bookId, IRequestUICallBack callback);

    /**
     * ScheduleApi sends both values in the body, under the keys bookId and bookColor, in that
     * order.
     */
    void changeBookColor(String requestId, String tag, String bookId, String color, IRequestUICallBack callback);

    /**
     * For this method and the others that take both lists, ScheduleApi passes the caller's lists
     * to the request's execute call unchanged.
     */
    void changeScheduleTime(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void checkTimeClash(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void deleteBook(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void deleteSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void editBooks(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void editSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    /**
     * startTime must not be null, because ScheduleApi calls toString on it before queuing. endTime
     * and id may be null; ScheduleApi then leaves them out of the URL parameters instead of
     * sending them empty.
     */
    void getCalendarSchedules(String requestId, String tag, String id, Long startTime, Long endTime, IRequestUICallBack callback);

    void getMeetingBuilding(String requestId, String tag, IRequestUICallBack callback);

    /**
     * Takes URL parameters only. ScheduleApi queues the task with a null body list.
     */
    void getMeetingCancelLock(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback);

    void getMeetingLock(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback);

    void getMeetingSearch(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback);

    /**
     * Takes no parameter lists at all. In ScheduleApi both the URL and body slots of the runnable
     * are null.
     */
    void getOpenBook(String requestId, String tag, IRequestUICallBack callback);

    void getOtherPersonSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void getOwnAndSubscribeBook(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback);

    void getPersonConflictList(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void getPersonSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void getPersonScheduleNew(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    /**
     * ScheduleApi passes scheduleId to the request's constructor, separately from the two lists,
     * which still pass through unchanged.
     */
    void getScheduleAssist(String requestId, String tag, String scheduleId, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void getScheduleDetail(String requestId, String tag, String scheduleId, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void getShareScheduleInfo(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    /**
     * Takes URL parameters only, like the meeting calls above.
     */
    void getUserConfRequest(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback);

    void getWeekScheduleNumber(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void makeBooks(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void makeSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    void replyInvitation(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback);

    /**
     * Builds the same body shape as cancelSubscribeBook, a single bookId entry. The two calls
     * differ only in the request class ScheduleApi constructs.
     */
    void subscribeBook(String requestId, String tag, String bookId, IRequestUICallBack callback);

}
