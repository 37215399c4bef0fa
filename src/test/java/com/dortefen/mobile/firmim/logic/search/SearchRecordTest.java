/*
 * Signs alice in to an in-process ImServer on which she and bob are friends, and sends bob three
 * text messages. It then checks two search paths: SearchRecordActivity listing one conversation's
 * messages that contain a keyword, and SearchPresenter reporting matching conversations, or no
 * data, to a recorded view. Setup runs in a fixed order: user-info route registered, router
 * initialized, server reset and filled, client initialized and message types registered, connect,
 * then the sends. Teardown logs out and removes the route from both warehouse tables.
 */
package com.dortefen.mobile.firmim.logic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.imkit.router.IMUserInfoService;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * firmim's search finds the conversations, and in one conversation the messages, holding
 * the keyword (on the IM stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SearchRecordTest {

    /**
     * The source number shared by both users; ids on the server are formed as name@SOURCE.
     */
    private static final int SOURCE = 10031597;

    /**
     * Polls the condition, running main-looper work and sleeping 20 ms between checks, because IM
     * callbacks may come from other threads or from the main looper. It fails after 30 seconds and
     * turns an interrupt into an AssertionError.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer within 30 s");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sends one text to a single chat (conversation type 1) and blocks until onSend or onError
     * records something. The assert then requires that the first record is the sent message and
     * not an error code; the failure text shows which it was.
     */
    private static void send(String to, String text) {
        IMessage<IMessageTextBody> message = new IMessage<>();
        message.setTargetId(to);
        message.setConversationType(1);
        message.setMessageBody(new IMessageTextBody(text));
        // Holds the outcome: the message on success, or an Integer error code on failure.
        List<Object> sent = new ArrayList<>();
        IMClient.chatAdapter.sendMessage(message, null, new ChatInterface.OnSendMessageListener() {
            public void onSave(IMessage m) { }
            public void onSend(IMessage m) { sent.add(m); }
            public void onUpdate(long progress) { }
            public void onError(IMessage m, int code, String info) { sent.add(code); }
        });
        await(() -> !sent.isEmpty());
        assertTrue("send failed: " + sent, sent.get(0) instanceof IMessage);
    }

    @Before
    public void signInAndChat() {
        // filed as IMUIKitRouteTable files it, once that table builds
        Warehouse.serviceRoutes.put("/mis/im/userinfo", IMUserInfoService.class);
        Router.init(RuntimeEnvironment.getApplication());
        // The server is reset and given both accounts before the client connects, because connect
        // below signs in as alice with her token.
        ImServer server = ImServer.reset();
        server.addUser("alice", SOURCE, "ALICE", "token-alice");
        server.addUser("bob", SOURCE, "BOB", "token-bob");
        server.befriend("alice@" + SOURCE, "bob@" + SOURCE);
        IMClient.connectionAdapter.init(RuntimeEnvironment.getApplication(), false, 0);
        IMClient.chatAdapter.registerMessage();
        IMUser alice = new IMUser("alice");
        alice.id = "alice";
        alice.source = SOURCE;
        List<Object> connected = new ArrayList<>();
        IMClient.connectionAdapter.connect(alice, "token-alice", new IMCallback<Boolean>() {
            public void onSuccess(String id, Boolean data) { connected.add(data); }
            public void onError(String id, Boolean data, int code, String message) { connected.add(code); }
        });
        // Waits for an answer of either kind. A failed connect is not asserted here; it surfaces
        // when a send below fails.
        await(() -> !connected.isEmpty());
        // Two of the three texts contain "lunch" and none contains "holiday"; the counts asserted
        // in the tests depend on this.
        send("bob", "lunch at noon?");
        send("bob", "the report is ready");
        send("bob", "lunch moved to one");
    }

    @After
    public void signOut() {
        // The route is removed from both the service and the provider tables, so no entry from
        // this test is left for the next one.
        IMClient.connectionAdapter.logout();
        Warehouse.serviceRoutes.remove("/mis/im/userinfo");
        Warehouse.providerRoutes.remove("/mis/im/userinfo");
    }

    @Test
    public void aKeywordFindsTheMatchingMessagesOfTheConversation() {
        // All three messages went to bob, and the conversation at index 0 is the one searched
        // below.
        List<IConversation> conversations = new ArrayList<>();
        IMClient.conversationAdapter.getConversationList("list", new IMCallback<List<IConversation>>() {
            public void onSuccess(String id, List<IConversation> data) { conversations.addAll(data); }
            public void onError(String id, List<IConversation> data, int code, String message) { fail(message); }
        });
        await(() -> !conversations.isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class);
        intent.putExtra("conversation", conversations.get(0));
        // "lunch" matches "lunch at noon?" and "lunch moved to one" but not "the report is ready",
        // which is why 2 rows are expected.
        intent.putExtra("keyWord", "lunch");
        SearchRecordActivity page = Robolectric.buildActivity(SearchRecordActivity.class, intent).setup().get();

        SearchListViewEx list = page.findViewById(R.id.search_list_contact);
        // An adapter with zero rows does not end the wait; the search result must have arrived.
        await(() -> list.getRecyclerView().getAdapter() != null && list.getRecyclerView().getAdapter().getItemCount() > 0);
        assertEquals(2, list.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void theSearchFindsTheConversationAndAnUnknownWordShowsNoData() {
        List<Object[]> calls = new ArrayList<>();
        // Every call on the proxy view is recorded as its method name and first argument (null
        // when the call has no arguments), and the proxy returns null.
        SearchContract.View view = (SearchContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SearchContract.View.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
                    return null;
                });
        SearchPresenter presenter = new SearchPresenter(RuntimeEnvironment.getApplication(), view);

        // The search answers asynchronously, so the test waits until showRecordResult has been
        // recorded and then reads its first argument.
        presenter.searchRecordData("lunch", 0);
        await(() -> find(calls, "showRecordResult") != null);
        List<?> found = (List<?>) find(calls, "showRecordResult")[1];
        assertEquals(1, found.size());
        // The single hit is the conversation with bob, identified by its search id.
        assertEquals("bob", ((com.dortefen.mobile.plugin.contact.bean.SearchBean) found.get(0)).getSearchId());

        // Cleared so that the second search's calls are judged on their own.
        calls.clear();
        presenter.searchRecordData("holiday", 0);
        // With no match, the view is expected to get showNoDataView and hideRecordView and never
        // showRecordResult.
        await(() -> find(calls, "showNoDataView") != null);
        assertTrue(find(calls, "hideRecordView") != null);
        assertNull(find(calls, "showRecordResult"));
    }

    /**
     * Returns the first recorded call with the given method name, or null if there is none,
     * iterating while holding the list's monitor.
     */
    private static Object[] find(List<Object[]> calls, String name) {
        synchronized (calls) {
            for (Object[] call : calls) {
                if (name.equals(call[0])) return call;
            }
        }
        return null;
    }
}
