/*
 * Points the app at a StubServer and seeds the server with two issue types, then drives
 * FeedbackActivity. To point the app there, it stores the server's URL as the network host and
 * sets BuildType before AppEnvironmentSetting.init runs. One test clicks the second type, enters
 * text and submits, then reads what the server stored. The other submits text with no type chosen
 * and checks that nothing was stored and the page stays open.
 */
package com.dortefen.mobile.firmim.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.FeedbackHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The feedback page offers the server's issue types and sends the chosen type with the text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeedbackTest {

    private StubServer server;

    @Before
    public void pointAtStandIn() {
        server = StubServer.start();
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
        // Set to null so that a non-null value later can only come from this test's submission.
        server.store().put(FeedbackHandler.KEY_FEEDBACKS, null);
        // Two types, so the page is expected to show two tags; the second has id "2".
        server.store().put(FeedbackHandler.KEY_TYPES,
                JsonParser.parseString("[{\"id\":\"1\",\"name\":\"闪退\"},{\"id\":\"2\",\"name\":\"建议\"}]"));
    }

    /**
     * Polls done, running main-looper tasks and sleeping 10 ms between tries, and fails after 30
     * seconds.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theChosenIssueTypeAndTextReachTheServer() throws InterruptedException {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ViewGroup tags = page.findViewById(R.id.tv_group);
        // The tags are built from the server's answer, so the test waits for both before clicking
        // one.
        waitFor(() -> tags.getChildCount() == 2);

        // Index 1 picks the second type. The stored summary must then be that type's name, not its
        // id.
        tags.getChildAt(1).performClick();
        ((EditText) page.findViewById(R.id.et_input)).setText("搜索太慢");
        page.findViewById(R.id.bt_submit).performClick();

        waitFor(() -> server.store().get(FeedbackHandler.KEY_FEEDBACKS) != null);
        JsonArray sent = server.store().get(FeedbackHandler.KEY_FEEDBACKS).getAsJsonArray();
        assertEquals(1, sent.size());
        JsonObject feedback = sent.get(0).getAsJsonObject();
        assertEquals("建议", feedback.get("summary").getAsString());
        assertEquals("搜索太慢", feedback.get("description").getAsString());
        // A successful send also finishes the page, and the wait checks that.
        waitFor(page::isFinishing);
    }

    @Test
    public void withoutAnIssueTypeNothingIsSent() throws InterruptedException {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ViewGroup tags = page.findViewById(R.id.tv_group);
        waitFor(() -> tags.getChildCount() == 2);

        ((EditText) page.findViewById(R.id.et_input)).setText("搜索太慢");
        page.findViewById(R.id.bt_submit).performClick();
        // One idle runs whatever the click posted. With no type chosen, nothing may reach the
        // server and the page must not finish.
        shadowOf(Looper.getMainLooper()).idle();

        JsonElement sent = server.store().get(FeedbackHandler.KEY_FEEDBACKS);
        assertEquals(null, sent);
        assertEquals(false, page.isFinishing());
    }
}
