/*
 * Implements IRestApi by turning each call into a background task. Each request method wraps its
 * inputs in an anonymous MyRequestRunnable and hands it to the AsyncTaskManager singleton under
 * the caller's tag. When the task runs, it builds one request object around the callback and calls
 * execute with the request id, the tag and the two parameter lists. Every request method returns
 * void, so results reach the caller only through the IRequestUICallBack. Some methods build their
 * ParamsArrayList from plain values such as book ids, colors, time ranges or paging. Others
 * forward caller-built lists unchanged, and a few give an id to the request constructor instead. A
 * single shared instance is reached through getInstance.
 */
package com.dortefen.mis.schedule.http;

import com.dortefen.mis.schedule.http.request.AddDataTestSchedules;
import com.dortefen.mis.schedule.http.request.ChangeScheduleTimeRequest;
import com.dortefen.mis.schedule.http.request.CheckTimeClash;
import com.dortefen.mis.schedule.http.request.DeleteSchedule;
import com.dortefen.mis.schedule.http.request.EditScheduleRequest;
import com.dortefen.mis.schedule.http.request.GetCalendarSchedules;
import com.dortefen.mis.schedule.http.request.GetPersonConflictList;
import com.dortefen.mis.schedule.http.request.GetPersonSchedules;
import com.dortefen.mis.schedule.http.request.GetPersonSchedulesNew;
import com.dortefen.mis.schedule.http.request.GetScheduleAssist;
import com.dortefen.mis.schedule.http.request.GetScheduleDetail;
import com.dortefen.mis.schedule.http.request.GetShareScheduleInfo;
import com.dortefen.mis.schedule.http.request.GetUserConfRequest;
import com.dortefen.mis.schedule.http.request.GetWeekScheduleNumberRequest;
import com.dortefen.mis.schedule.http.request.MakeScheduleRequest;
import com.dortefen.mis.schedule.http.request.MeetingBuildingRequest;
import com.dortefen.mis.schedule.http.request.MeetingCancelLock;
import com.dortefen.mis.schedule.http.request.MeetingLock;
import com.dortefen.mis.schedule.http.request.MeetingSearchRequest;
import com.dortefen.mis.schedule.http.request.OtherPersonSchedule;
import com.dortefen.mis.schedule.http.request.ReplyInvitation;
import com.dortefen.mis.schedule.http.request.ShareSchedule;
import com.dortefen.mis.schedule.http.request.book.BookParticipantDelete;
import com.dortefen.mis.schedule.http.request.book.BookSelectIds;
import com.dortefen.mis.schedule.http.request.book.BookSelectRemove;
import com.dortefen.mis.schedule.http.request.book.BookSelectSave;
import com.dortefen.mis.schedule.http.request.book.ChangeBookColor;
import com.dortefen.mis.schedule.http.request.book.EditBookMember;
import com.dortefen.mis.schedule.http.request.book.GetBookById;
import com.dortefen.mis.schedule.http.request.book.GetBookColors;
import com.dortefen.mis.schedule.http.request.book.GetOpenBook;
import com.dortefen.mis.schedule.http.request.book.GetOwnAdminBook;
import com.dortefen.mis.schedule.http.request.book.GetOwnAndSubscribeBook;
import com.dortefen.mis.schedule.http.request.book.PostCancelSubscribeBook;
import com.dortefen.mis.schedule.http.request.book.PostDeleteBook;
import com.dortefen.mis.schedule.http.request.book.PostEditBook;
import com.dortefen.mis.schedule.http.request.book.PostMakeBook;
import com.dortefen.mis.schedule.http.request.book.PostSubscribeBook;
import com.dortefen.mis.schedule.http.request.book.SearchBooks;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class ScheduleApi implements IRestApi{

    /**
     * Reading Holder.instance makes the JVM initialize Holder once, on the first call. The
     * instance is therefore created lazily, and every caller on any thread gets the same object.
     */
    public static ScheduleApi getInstance() {
        return ScheduleApi.Holder.instance;
    }

    @Override
    public void addDataTest(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // The tag goes both to executeTask and into the runnable, which later hands it to execute.
        // The request object is created only inside run, so each run of the task builds a fresh
        // request.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                // requestID here is a member of the runnable, not the method parameter requestId.
                // Likewise, urlParams and bodyParams inside run are the runnable's own members,
                // which shadow the method parameters of the same name. What the request receives
                // therefore depends on how MyRequestRunnable keeps these values.
                new AddDataTestSchedules(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void bookSelectRemove(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback){
        // Not in IRestApi. Sends URL parameters only; the body slot of the runnable is null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new BookSelectRemove(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void bookSelectSave(String requestId, String tag, ParamsArrayList bodyParams, IRequestUICallBack callback){
        // Not in IRestApi. Sends a body only; the URL slot is null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, bodyParams, callback) {

            @Override
            public void run() {
                new BookSelectSave(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void bookSelects(String requestId, String tag, IRequestUICallBack callback){
        // Supplies neither list. BookSelectIds is built with the callback alone, and execute gets
        // whatever the runnable holds for both lists.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, null, callback) {
            @Override
            public void run() {
                new BookSelectIds(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void cancelSubscribeBook(String requestId, String tag, String bookId, IRequestUICallBack callback) {
        // Builds a fresh list on each call, so separate calls never share parameter state. It has
        // one body entry, bookId, and no URL parameters. This local is a different variable from
        // the bodyParams read inside run and reaches the request only through the runnable's
        // constructor.
        final ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("bookId", bookId);
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new PostCancelSubscribeBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void changeBookColor(String requestId, String tag, String bookId, String color, IRequestUICallBack callback) {
        final ParamsArrayList bodyParams = new ParamsArrayList();
        // Adds bookId and then bookColor to the body. The color is forwarded exactly as given,
        // with no format check at this layer.
        bodyParams.addString("bookId", bookId);
        bodyParams.addString("bookColor", color);
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, bodyParams, callback) {

            @Override
            public void run() {
                new ChangeBookColor(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void changeScheduleTime(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes the caller-built URL and body lists through unchanged; this method adds and
        // validates nothing. Callers must put every key the server expects into the lists
        // themselves.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new ChangeScheduleTimeRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void checkTimeClash(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Uses the same pass-through pattern as changeScheduleTime, with CheckTimeClash as the
        // request.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new CheckTimeClash(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void deleteBook(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to PostDeleteBook without adding a book id itself. Unlike
        // subscribeBook, the caller supplies the id inside the lists.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new PostDeleteBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void deleteBookParticipant(String requestId, String tag, String participantId, IRequestUICallBack callback){
        // Not in IRestApi. No lists are sent; the participant id reaches BookParticipantDelete
        // through its constructor. participantId is captured by the anonymous class, so it must
        // stay effectively final, and assigning to it in this method would stop compilation.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, null, callback) {
            @Override
            public void run() {
                new BookParticipantDelete(callback, participantId).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void deleteSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to DeleteSchedule; any schedule id must already be inside them.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new DeleteSchedule(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void editBookMember(String requestId, String tag, String id, String userRole, IRequestUICallBack callback){
        // Not in IRestApi. The body carries id and then userRole; the URL slot is null.
        final ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("id", id);
        bodyParams.addString("userRole", userRole);
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, bodyParams, callback) {

            @Override
            public void run() {
                new EditBookMember(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void editBooks(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both lists to PostEditBook unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {

            @Override
            public void run() {
                new PostEditBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void editSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both lists to EditScheduleRequest unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {

            @Override
            public void run() {
                new EditScheduleRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void getBookById(String requestId, String tag, String bookId, IRequestUICallBack callback){
        // Not in IRestApi. bookId is captured for the GetBookById constructor rather than placed
        // in a list, so both list slots are null. Like participantId above, it must stay
        // effectively final.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, null, callback) {
            @Override
            public void run() {
                new GetBookById(callback, bookId).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void getBookColors(String requestId, String tag, IRequestUICallBack callback){
        // Not in IRestApi. Takes no inputs beyond the callback; both lists are null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, null, callback) {
            @Override
            public void run() {
                new GetBookColors(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getCalendarSchedules(String requestId, String tag, String id, Long startTime, Long endTime, IRequestUICallBack callback) {
        // Keys are added in the order startTime, endTime, id, and the optional ones are skipped
        // when null. For example, with startTime 12345L, a null endTime and id "a", the list holds
        // startTime=12345 and then id=a.
        final ParamsArrayList urlParams = new ParamsArrayList();
        // startTime is required. A null value throws NullPointerException here, on the caller's
        // thread, before any task is queued. Long.toString produces plain decimal digits.
        urlParams.addString("startTime", startTime.toString());
        // endTime is optional. When it is null, the key is left out entirely rather than sent with
        // an empty value.
        if (!(endTime == null)){
            urlParams.addString("endTime", endTime.toString());
        }
        // id is optional in the same way; when it is null, no id key is sent.
        if (!(id == null)){
            urlParams.addString("id", id);
        }
        // Sends URL parameters only; the body slot is null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {

            @Override
            public void run() {
                new GetCalendarSchedules(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getMeetingBuilding(String requestId, String tag, IRequestUICallBack callback) {
        // Sends no parameters; MeetingBuildingRequest gets only the callback.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, null, callback) {
            @Override
            public void run() {
                new MeetingBuildingRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getMeetingCancelLock(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback) {
        // Forwards the caller's URL list; the body slot is null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new MeetingCancelLock(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getMeetingLock(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback) {
        // Has the same URL-only shape as getMeetingCancelLock, with MeetingLock as the request.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new MeetingLock(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getMeetingSearch(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback) {
        // Forwards the caller's URL list, so any search terms must already be in it.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new MeetingSearchRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getOpenBook(String requestId, String tag, IRequestUICallBack callback) {
        // Sends no parameters; both slots are null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, null, callback) {
            @Override
            public void run() {
                new GetOpenBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getOtherPersonSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to OtherPersonSchedule unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new OtherPersonSchedule(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Not in IRestApi. URL-only like getOwnAndSubscribeBook, but with GetOwnAdminBook as the
     * request.
     */
    public void getOwnAdminBook(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback){
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new GetOwnAdminBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getOwnAndSubscribeBook(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback) {
        // Forwards the caller's URL list; the body slot is null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new GetOwnAndSubscribeBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getPersonConflictList(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to GetPersonConflictList unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetPersonConflictList(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getPersonSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to GetPersonSchedules unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetPersonSchedules(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getPersonScheduleNew(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Takes the same inputs as getPersonSchedule. The two differ only in the request class,
        // GetPersonSchedulesNew instead of GetPersonSchedules.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetPersonSchedulesNew(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getScheduleAssist(String requestId, String tag, String scheduleId, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // scheduleId goes to the GetScheduleAssist constructor while both caller lists still pass
        // through. The request therefore receives its id apart from the lists, and scheduleId must
        // stay effectively final.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetScheduleAssist(callback, scheduleId).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getScheduleDetail(String requestId, String tag, String scheduleId, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Follows the same pattern as getScheduleAssist, with the id going to GetScheduleDetail.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetScheduleDetail(callback, scheduleId).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getShareScheduleInfo(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to GetShareScheduleInfo unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetShareScheduleInfo(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getUserConfRequest(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback) {
        // Forwards the caller's URL list only; the body slot is null.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new GetUserConfRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void getWeekScheduleNumber(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to GetWeekScheduleNumberRequest unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new GetWeekScheduleNumberRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void makeBooks(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to PostMakeBook unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new PostMakeBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void makeSchedule(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to MakeScheduleRequest unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new MakeScheduleRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void replyInvitation(String requestId, String tag, ParamsArrayList urlParams, ParamsArrayList bodyParams, IRequestUICallBack callback) {
        // Passes both caller lists to ReplyInvitation unchanged.
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, bodyParams, callback) {
            @Override
            public void run() {
                new ReplyInvitation(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void searchBooks(String requestId, String tag, String name, int pageNum, int pageSize, IRequestUICallBack callback){
        // Not in IRestApi. Adds three URL entries in the order name, pageNum, pageSize, and sends
        // no body.
        final ParamsArrayList urlParams = new ParamsArrayList();
        urlParams.addString("name", name);
        // The ints become decimal strings by concatenation with an empty string. For example,
        // pageNum 2 and pageSize 20 are sent as "2" and "20".
        urlParams.addString("pageNum", pageNum + "");
        urlParams.addString("pageSize", pageSize + "");
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new SearchBooks(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Not in IRestApi. URL-only, forwarded to ShareSchedule.
     */
    public void shareSchedule(String requestId, String tag, ParamsArrayList urlParams, IRequestUICallBack callback){
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, urlParams, null, callback) {
            @Override
            public void run() {
                new ShareSchedule(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    @Override
    public void subscribeBook(String requestId, String tag, String bookId, IRequestUICallBack callback) {
        // Builds one body entry, bookId, the same shape cancelSubscribeBook builds; the two calls
        // differ only in the request class.
        final ParamsArrayList bodyParams = new ParamsArrayList();
        bodyParams.addString("bookId", bookId);
        AsyncTaskManager.getInstance().executeTask(tag, new MyRequestRunnable(requestId, tag, null, bodyParams, callback) {
            @Override
            public void run() {
                new PostSubscribeBook(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Private, so no code outside this class can call it. The Holder field is the only place an
     * instance is created.
     */
    private ScheduleApi() {
    }

    /**
     * The JVM initializes this nested class once, under its own lock, the first time getInstance
     * reads it. That initialization creates the single shared instance.
     */
    private static class Holder {
        private static ScheduleApi instance = new ScheduleApi();
    }
}
