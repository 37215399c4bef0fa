/*
 * Drives the red-packet send, pay and receive flow against the stub HTTP and IM servers. setUp
 * writes the same secret into the app's preferences and into the stub red-packet handler, and
 * gives the handler the IM source. Each send case opens the send page through the chat's
 * red-packet item and fills amount and greeting. It waits until the packet id appears in the stub
 * store and the no-WeChat toast shows, then marks payment in the cashier store and resumes the
 * page as if back from paying. Other cases call the bind request, the pay-result check and the
 * WeChat answer path directly.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.CAROL;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.http;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.RedPacket;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.RedPacketFeatureItem;
import com.dortefen.mobile.imkit.chat.redpacket.db.RedPacketDataMgr;
import com.dortefen.mobile.imkit.chat.redpacket.pay.WeChatEntryManager;
import com.dortefen.mobile.imkit.chat.redpacket.request.BspWechatsRequest;
import com.dortefen.mobile.imkit.chat.redpacket.ui.detail.RedPacketDetailActivity;
import com.dortefen.mobile.imkit.chat.redpacket.ui.record.RedPacketRecordActivity;
import com.dortefen.mobile.imkit.chat.redpacket.ui.send.group.RedPacketGroupActivity;
import com.dortefen.mobile.imkit.chat.redpacket.ui.send.single.RedPacketPrivateActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.imkit.RedPacketHandler;
import com.dortefen.stubserver.telnetor.CashierHandler;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Red packets through the red-packet and payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RedPacketTest {
    /**
     * Shared between the app's "sec" preference and the handler's SECRET entry, so both sides hold
     * one value.
     */
    private static final String SECRET = "k3y-for-alice-16";

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
        SpHelper sp = SpHelper.getInstance();
        // The user id is stored as Alice so red-packet requests are made as her.
        sp.put("userID", ALICE, false);
        sp.put("sec", SECRET, false);
        http.store().put(RedPacketHandler.SECRET, new JsonPrimitive(SECRET));
        // The handler is told the IM source so the packet messages it delivers use the same
        // addresses as the tests' users.
        http.store().put(RedPacketHandler.SOURCE, new JsonPrimitive(SOURCE));
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    /** A failed WeChat bind, answered without an account, is reported as no result. */
    @Test
    public void aFailedWeChatBindReplyIsReportedAsNoResult() {
        String[] failed = new String[1];
        // The callback only records the error code, so a null result means onFail was never
        // called.
        new BspWechatsRequest(new IRequestCallBack() {
            @Override
            public void onSuccess(String requestID, Object result, HashMap<String, Object> extra) {
            }

            @Override
            public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                failed[0] = errorCode;
            }
        }, "sign").onSuccess("bspWechats", "{\"code\":\"1\",\"data\":{\"isSucceed\":\"2\"}}", null);
        // A reply with code "1" but isSucceed "2" and no account must go to onFail with
        // EMPTY_RESULT's value as a string.
        assertEquals(ErrorCode.EMPTY_RESULT.getValue() + "", failed[0]);
    }

    /** The chat's red-packet item opens the send page the app routes it to. */
    private static Intent sendPage(IConversation conversation) {
        // The chat is built without an intent, so the current conversation set here is the
        // conversation given to it.
        ConManager.getInstance().setCurrentConversation(conversation);
        ActivityController<ChatActivity2> chat = Robolectric.buildActivity(ChatActivity2.class).setup();
        // Runs the feature item directly with the chat as its context; the page it opens is taken
        // from the chat's started intents.
        new RedPacketFeatureItem(chat.get()).action(chat.get(), null, null);
        Intent next = nextStarted(chat.get());
        // Only the intent is needed, so the chat is torn down before the send page is built from
        // it.
        chat.pause().stop().destroy();
        return next;
    }

    /**
     * Money is a plain decimal string such as "1.50"; the page reads both fields when send is
     * tapped.
     */
    private static void fill(android.app.Activity page, String money, String words) {
        ((EditText) page.findViewById(R.id.redpacket_et_money)).setText(money);
        ((EditText) page.findViewById(R.id.redpacket_et_greetings)).setText(words);
    }

    /** The packet is on the server and the page has turned to pay for it (no WeChat here to pay with). */
    private static String sendAndAwaitPay(android.app.Activity page) {
        // The count before sending marks where the new packet's id will land in the store's id
        // list.
        int before = packets().size();
        View send = page.findViewById(R.id.redpacket_btn_send);
        if (page instanceof RedPacketPrivateActivity) {
            // the page ignores a tap within 500 ms (real time) of the last one it took, and shows a
            // taken tap by making the button unclickable until the server answers: tap until taken
            await(() -> {
                send.performClick();
                return !send.isClickable();
            }, "the send tap taken");
        } else {
            // The group page needs a single tap.
            send.performClick();
        }
        // Both conditions must hold: the packet stored on the server and the page reaching the pay
        // step, which shows the toast for a missing WeChat client.
        await(() -> packets().size() > before && "无法进行支付操作，请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()),
                "the packet on the server");
        // The first new id sits at the old size, so with two ids stored before, the new packet is
        // packets().get(2).
        return packets().get(before).getAsString();
    }

    private static JsonArray packets() {
        JsonElement ids = http.store().get(RedPacketHandler.IDS);
        // Before any packet is stored the key is absent, and an empty array makes the count 0.
        return ids == null ? new JsonArray() : ids.getAsJsonArray();
    }

    private static Define.Msg lastRedPacket(String owner, String other) {
        Define.Msg found = null;
        for (Define.Msg m : ImServer.get().history(owner + "@" + SOURCE, other)) {
            // Later matches overwrite earlier ones, so the newest red-packet message in the
            // owner's history is returned, or null if there is none.
            if ("MIS:RedPacket".equals(m.content_type)) found = m;
        }
        return found;
    }

    /**
     * To Bob: unpaid, the page says so and no packet reaches him; a second one, paid by the test,
     * reaches Bob as a red-packet message and the page closes.
     */
    @Test
    public void privatePacketReachesBobOnlyWhenPaid() throws InterruptedException {
        // Bob's greeting to Alice makes the single conversation with him that conversation(BOB)
        // opens.
        say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hello");
        Intent intent = sendPage(conversation(BOB));
        assertEquals(RedPacketPrivateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RedPacketPrivateActivity> page = Robolectric.buildActivity(RedPacketPrivateActivity.class, intent).setup();
        fill(page.get(), "1.50", "for lunch");
        String first = sendAndAwaitPay(page.get());
        // Resuming is what makes the page ask the server whether the packet was paid.
        page.pause().resume(); // back from the pay screen
        // the page asks three times, 5 s apart
        long end = System.currentTimeMillis() + 30_000;
        // Each round moves the main looper's clock 500 ms and sleeps 20 ms of real time for
        // replies from other threads, so the 5 s retries elapse well within 30 s.
        while (!"红包尚未支付".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("红包尚未支付", ShadowToast.getTextOfLatestToast());
        // After the unpaid answer the send button is enabled again, so a second send can be made
        // on the same page.
        assertTrue(page.get().findViewById(R.id.redpacket_btn_send).isEnabled());
        assertEquals(null, lastRedPacket(BOB, ALICE + "@" + SOURCE));
        // The first packet stays on the server, unpaid.
        assertEquals(false, http.store().get(RedPacketHandler.PACKET + first).getAsJsonObject().get("paid").getAsBoolean());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clearing the toast makes sendAndAwaitPay wait for the second send's own toast, not the
        // one left by the first.
        ShadowToast.reset();
        String second = sendAndAwaitPay(page.get());
        // Marking the second packet paid in the cashier store before resuming makes the page's pay
        // check succeed.
        http.store().put(CashierHandler.PAID + second, new JsonPrimitive(true));
        page.pause().resume();
        await(() -> page.get().isFinishing(), "the page closed once paid");
        await(() -> page.get().isFinishing(), "the page closed once paid");
        Define.Msg got = lastRedPacket(BOB, ALICE + "@" + SOURCE);
        assertNotNull("Bob has the red packet", got);
        // The message content is JSON text, so the id and greeting are found as substrings of it.
        assertTrue(got.content, got.content.contains("\"redpackId\":\"" + second + "\"") && got.content.contains("for lunch"));
        // The server keeps the amount as the string entered, "1.50".
        assertEquals("1.50", http.store().get(RedPacketHandler.PACKET + second).getAsJsonObject().get("money").getAsString());
        page.destroy();
    }

    /**
     * To the group: amount, count and words go to the server; paid, the group gets the packet;
     * each member grabs a share, its detail shows who got what, and Alice's record lists her share
     * among the received and the packet among the sent.
     */
    @Test
    public void groupPacketIsGrabbedAndItsDetailShowsWhoGotWhat() {
        IConversation group = team();
        Intent intent = sendPage(group);
        assertEquals(RedPacketGroupActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RedPacketGroupActivity> page = Robolectric.buildActivity(RedPacketGroupActivity.class, intent).setup();
        ((EditText) page.get().findViewById(R.id.redpacket_group_nums)).setText("3");
        fill(page.get(), "3.00", "team bonus");
        String rp = sendAndAwaitPay(page.get());
        // The count typed into the group page reaches the server as the packet's number.
        assertEquals(3, http.store().get(RedPacketHandler.PACKET + rp).getAsJsonObject().get("number").getAsInt());
        http.store().put(CashierHandler.PAID + rp, new JsonPrimitive(true));
        page.pause().resume();
        await(() -> page.get().isFinishing(), "the page closed once paid");
        // Carol is another group member, so finding the packet in her history with the group
        // address proves the group got it.
        assertNotNull("Carol has the packet", lastRedPacket(CAROL, group.getTargetId() + "@" + ImServer.GROUP_SOURCE));

        // grab returns the grabber's share as a decimal string, or null when nothing is handed
        // out.
        String bobs = RedPacketHandler.grab(http.store(), rp, BOB, "BOB");
        String carols = RedPacketHandler.grab(http.store(), rp, CAROL, "CAROL");
        String alices = RedPacketHandler.grab(http.store(), rp, ALICE, "ALICE");
        assertEquals(null, RedPacketHandler.grab(http.store(), rp, BOB, "BOB")); // one share each
        // Shares are compared in cents so float error cannot break the total: for example 0.97,
        // 1.25 and 0.78 round to 97 + 125 + 78 = 300.
        assertEquals(300, Math.round(Double.parseDouble(bobs) * 100) + Math.round(Double.parseDouble(carols) * 100)
                + Math.round(Double.parseDouble(alices) * 100));

        // The detail page is opened directly with the packet id in the "redpackId" extra.
        Intent open = new Intent(BaseApplication.getAppContext(), RedPacketDetailActivity.class);
        open.putExtra("redpackId", rp);
        ActivityController<RedPacketDetailActivity> detail = Robolectric.buildActivity(RedPacketDetailActivity.class, open).setup();
        View root = detail.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "BOB") && hasText(root, "CAROL"), "the grabbers");
        // Each share is shown with the page's currency suffix, next to the greeting.
        assertTrue(hasText(root, bobs + "元") && hasText(root, carols + "元") && hasText(root, "team bonus"));

        // The right-hand bar button on the detail page leads to the record page.
        detail.get().findViewById(R.id.tv_right).performClick();
        Intent records = nextStarted(detail.get());
        assertEquals(RedPacketRecordActivity.class.getName(), records.getComponent().getClassName());
        ActivityController<RedPacketRecordActivity> record = Robolectric.buildActivity(RedPacketRecordActivity.class, records).setup();
        View list = record.get().findViewById(android.R.id.content);
        // The record page opens on the received list, where Alice's share should appear.
        await(() -> hasText(list, alices), "Alice's share among the received");
        ((TabLayout) record.get().findViewById(R.id.redpacket_record_tab)).getTabAt(1).select();
        // The second tab lists sent packets; the group packet shows its total and its type label.
        await(() -> hasText(list, "3.00") && hasText(list, "拼手气红包"), "the sent packet in the record");
        record.destroy();
        detail.destroy();
        page.destroy();
    }

    /** The red-packet server answers that the packet's payment did not succeed: the page is told it failed. */
    @Test
    public void payResultThatSaysNotPaidIsReportedAsFailure() throws Exception {
        // A local record for the id is saved first, and the check below is then run on that id.
        RedPacket packet = new RedPacket();
        packet.setRedpacketId("rp-not-paid");
        packet.setMoney(1.5);
        new RedPacketDataMgr().save(packet);
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rpt/redpackets/action/getpayresult", exchange -> {
            // The reply reports code "1" while isSucceed is "2", so the request itself succeeds
            // but the payment does not.
            byte[] body = "{\"code\":\"1\",\"msg\":\"\",\"data\":{\"isSucceed\":\"2\",\"redpacketTypeDesc\":\"普通红包\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = AppConstant.NetConfig.IP;
        // Swapping the app's base address sends its requests to this local server; the finally
        // block restores it for later cases.
        AppConstant.NetConfig.IP = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The Boolean stays null until the callback runs, which is what the await waits for.
            Boolean[] paid = new Boolean[1];
            new com.dortefen.mobile.imkit.chat.redpacket.db.RedPacketHandler()
                    .valideRedPacket("rp-not-paid", (success, message) -> paid[0] = success);
            await(() -> paid[0] != null, "the pay result");
            assertEquals(false, paid[0]);
        } finally {
            AppConstant.NetConfig.IP = host;
            server.stop(0);
        }
    }

    /** After the send pages are left, a WeChat sign-in answer reaches neither of them (no bind is asked for). */
    @Test
    public void weChatAnswerAfterTheSendPagesAreLeftBindsNothing() throws InterruptedException {
        say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hello");
        // The private page is built and fully torn down before the WeChat answer arrives.
        Robolectric.buildActivity(RedPacketPrivateActivity.class, sendPage(conversation(BOB))).setup().pause().stop().destroy();
        answerWeChatSignIn();
        // The group page goes through the same lifecycle so both send pages are checked.
        Robolectric.buildActivity(RedPacketGroupActivity.class, sendPage(team())).setup().pause().stop().destroy();
        answerWeChatSignIn();

        // No request to the bind path may have reached the stub server after either answer.
        for (StubRequest request : http.store().received()) {
            assertTrue(request.path, !request.path.startsWith("/rpt/bspwechats"));
        }
    }

    private static void answerWeChatSignIn() throws InterruptedException {
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code";
        // The answer is handed to the entry manager, as a WeChat sign-in reply would be.
        WeChatEntryManager.getInstance().resultCallback(answer);
        // Forty rounds of 50 ms on the main looper (2 s of looper time) with 20 ms real sleeps
        // give any request the answer would trigger time to go out.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
