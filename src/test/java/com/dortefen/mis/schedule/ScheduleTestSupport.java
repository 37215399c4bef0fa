package com.dortefen.mis.schedule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Points the app at the stand-in server with no schedules on it, as user "u1".
 */
public abstract class ScheduleTestSupport {

    protected Application app;
    protected StubServer server;

    @Before
    public void emptyScheduleServer() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        SpHelper.getInstance(app).put("userTag", "u1", true);
        SpHelper.getInstance(app).put("realName", "Wang", true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        server.store().put("schedules", null);
    }

    /**
     * Lets the requests still under way finish on this test's main looper: the app's task manager
     * is static and would otherwise stay full of tasks whose looper is gone.
     */
    @After
    public void letRequestsFinish() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Makes a schedule through the app's API, as the make screen sends it; returns its id. */
    protected static String make(String topic, long start, long end, int repeat, String participants) {
        com.dortefen.mobile.lib.net.ParamsArrayList params = new com.dortefen.mobile.lib.net.ParamsArrayList();
        params.addString("type", "1");
        params.addString("topic", topic);
        params.addString("bookId", "b1");
        params.addString("repeatEvent", String.valueOf(repeat));
        params.addString("startTimeTimestamp", String.valueOf(start));
        params.addString("endTimeTimestamp", String.valueOf(end));
        params.addString("participants", participants);
        Answer made = new Answer();
        com.dortefen.mis.schedule.http.ScheduleApi.getInstance().makeSchedule("make", "test", null, params, made);
        return ((com.dortefen.mis.schedule.model.MakeResult) made.await().result).id;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on the main thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out, server got " + StubServer.start().store().received().size());
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What one request answered. */
    public static class Answer extends IRequestUICallBack {
        public Object result;
        public String code;
        public String msg;
        public boolean done;

        @Override
        public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
            this.result = result;
            done = true;
        }

        @Override
        public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
            code = errorCode;
            msg = errorMsg;
            done = true;
        }

        public Answer await() {
            waitFor(() -> done);
            return this;
        }
    }
}
