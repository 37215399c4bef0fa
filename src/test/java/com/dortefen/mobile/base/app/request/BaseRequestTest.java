/*
 * Tests BaseRequest against the stub server. A handler on /test/raw returns whatever text the
 * store holds under "raw", and a small subclass fetches it through getStringResponse. Result
 * records which callback ran and with what. The tests cover parsing a success and the headers
 * sent, query parameters, server error codes, unparseable and undecryptable bodies, and the retry
 * after code -5. Each result is read right after execute returns, so in this setup the callback
 * runs before execute returns.
 */
package com.dortefen.mobile.base.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.StubStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseRequestTest {

    /** Answers the body the server holds under "raw" as it is (server-side data of the test). */
    public static class RawAnswerHandler implements StubHandler {
        /**
         * Only /test/raw is routed to this handler.
         */
        public String[] paths() { return new String[]{"/test/raw"}; }
        public StubResponse handle(StubRequest request, StubStore store) {
            // The stored text goes out as the body with status 200, so error answers also arrive
            // as HTTP successes and the app's own code field decides the outcome.
            return new StubResponse(200, store.get("raw").getAsString());
        }
    }

    static class RawRequest extends BaseRequest {
        RawRequest(IRequestCallBack callBack) {
            super(callBack);
            // The url is built from NetConfig.IP when the request is created, so the request must
            // be made after the setup's AppEnvironmentSetting.init.
            mUrl = AppConstant.NetConfig.IP + "/test/raw";
        }
        public void execute(String id, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
            getStringResponse(id, tag, urlParams, bodyParams);
        }
    }

    static class Result implements IRequestCallBack {
        Object result;
        String code;
        String msg;
        /**
         * Only the last call is kept: a success leaves code and msg null, and a failure leaves
         * result null.
         */
        public void onSuccess(String requestID, Object result, HashMap<String, Object> extra) { this.result = result; }
        public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
            code = errorCode;
            msg = errorMsg;
        }
    }

    private StubServer server;

    @Before
    public void pointAppAtStubServer() {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // The host is saved before init so that the requests below go to the stub server.
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
    }

    private Result send(String answer) {
        // The answer is placed in the store before the request, and each send replaces the
        // previous one.
        server.store().put("raw", new JsonPrimitive(answer));
        Result result = new Result();
        new RawRequest(result).execute("raw", "raw", null, null);
        return result;
    }

    @Test
    public void answerReachesTheCallbackParsedWithTheAppHeaders() {
        Result result = send("{\"code\":\"1\",\"msg\":\"ok\",\"data\":{\"name\":\"mis\"}}");
        // onSuccess gets only the data part of the reply, as a JsonElement: for
        // "data":{"name":"mis"}, name reads "mis".
        assertEquals("mis", ((JsonElement) result.result).getAsJsonObject().get("name").getAsString());
        // The last request the server received is the one just sent.
        StubRequest sent = server.store().received().get(server.store().received().size() - 1);
        assertEquals("mobile", sent.headers.get("clienttype"));
        // Only the presence of nettype is checked, since its value is not fixed here.
        assertNotNull(sent.headers.get("nettype"));
    }

    @Test
    public void urlParamsReachTheServerAsTheyWereGiven() {
        server.store().put("raw", new JsonPrimitive("{\"code\":\"1\",\"msg\":\"ok\",\"data\":{}}"));
        ParamsArrayList query = new ParamsArrayList();
        query.addString("name", "R&D #2");
        query.addString("pageNum", "1");
        new RawRequest(new Result()).execute("raw", "raw", query, null);
        StubRequest sent = server.store().received().get(server.store().received().size() - 1);
        // "R&D #2" contains & and #, which would split the query or start a fragment if left
        // unencoded; it must arrive unchanged.
        assertEquals("R&D #2", sent.query.get("name"));
        assertEquals("1", sent.query.get("pageNum"));
    }

    @Test
    public void serverErrorsAndBrokenAnswersReachTheFailurePath() {
        // A reply code other than "1" goes to onFail with the server's own code and msg.
        Result refused = send("{\"code\":\"-7\",\"msg\":\"denied\"}");
        assertEquals("-7", refused.code);
        assertEquals("denied", refused.msg);

        // A body that is not JSON is reported as PARSE_ERROR.
        Result broken = send("<html>oops</html>");
        assertEquals(ErrorCode.PARSE_ERROR.getStringValue(), broken.code);

        // With ciphertext set to "2" the data string is expected to decrypt; when it cannot, the
        // failure code is DECRYPT_RESULT.
        Result undecryptable = send("{\"code\":\"1\",\"ciphertext\":\"2\",\"data\":\"bm90LWNpcGhlcg==\"}");
        assertEquals(ErrorCode.DECRYPT_RESULT.getStringValue(), undecryptable.code);
    }

    @Test
    public void anExpiredLoginFailsAndAClockMismatchIsRetriedOnce() {
        // Code -2 reaches onFail with "-2" unchanged.
        Result expired = send("{\"code\":\"-2\",\"msg\":\"login again\"}");
        assertEquals("-2", expired.code);

        int before = server.store().received().size();
        // The server clock is put 600,000 ms (10 min) ahead of this one and sent back as ctime.
        long serverTime = System.currentTimeMillis() + 600_000L;
        Result skewed = send("{\"code\":\"-5\",\"msg\":\"clock\",\"ctime\":" + serverTime + "}");
        assertEquals("-5", skewed.code);
        // Exactly two requests reach the server: the first and one retry. The retry also gets -5,
        // and that failure is reported without a third try.
        assertEquals(before + 2, server.store().received().size());
        // BaseRequest.time ends up near the 600,000 ms offset, less the time the test took, so
        // more than 500,000 leaves room.
        assertTrue(BaseRequest.time > 500_000L);
    }
}
