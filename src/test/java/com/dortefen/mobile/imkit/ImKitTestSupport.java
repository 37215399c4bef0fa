package com.dortefen.mobile.imkit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.router.ImAppLifecycleDelegate;
import com.dortefen.mobile.imkit.router.ImConnectService;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The chat tests' common ground: Alice signed in on the IM stand-in, Bob her friend there. */
public final class ImKitTestSupport {
    public static final String ALICE = "alice", BOB = "bob";
    static final int SOURCE = 10031597;
    static final String ALICE_KEY = ALICE + "@" + SOURCE, BOB_KEY = BOB + "@" + SOURCE;
    private static boolean started;

    private ImKitTestSupport() {
    }

    /** A fresh server with Alice and Bob, and Alice signed in (through the app's start the first time). */
    public static void signInAlice() {
        ImServer server = ImServer.reset();
        server.addUser(ALICE, SOURCE, "ALICE", "token-alice");
        server.addUser(BOB, SOURCE, "BOB", "token-bob");
        server.befriend(ALICE_KEY, BOB_KEY);
        SpHelper sp = SpHelper.getInstance(RuntimeEnvironment.getApplication());
        sp.put("userTag", ALICE, false);
        sp.put("user_source", SOURCE, false);
        sp.put("userName", "ALICE", false);
        sp.put("wchat_token", "token-alice", false);
        if (!started) {
            new ImAppLifecycleDelegate().onAppCreateWithUI(RuntimeEnvironment.getApplication(), "com.dortefen.mismobile");
            started = true;
            await(() -> IMClient.connectionAdapter.isLoggedIn(), "the saved user signed in");
            return;
        }
        List<Boolean> connected = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("wchat_token", "token-alice");
        new ImConnectService().onConnectToIm(new IConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                connected.add(true);
            }

            @Override
            public void onTokenIncorrect() {
                connected.add(false);
            }

            @Override
            public void onConnectError(int code) {
                connected.add(false);
            }
        }, bundle);
        await(() -> !connected.isEmpty(), "connect");
        if (!connected.get(0)) throw new AssertionError("connect failed");
    }

    public static void signOut() {
        ConManager.getInstance().clearConversations();
        IMClient.connectionAdapter.logout();
    }

    /** Bob writes to Alice through the server, as Bob's own client would. */
    public static void bobSays(String text) {
        says(BOB, text);
    }

    /** A user of the server writes to Alice, as that user's own client would. */
    static void says(String from, String text) {
        says(from, new TextMsgContent(text));
    }

    /** A user of the server sends the content (a card, a file...) to Alice, as that user's own client would. */
    static void says(String from, MessageContent content) {
        Message m = new Message();
        m.mSender = new Pair(from, SOURCE);
        m.mReceiver = new Pair(ALICE, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(content);
        ImServer.get().send(Message.buildMsg(m, true));
    }

    /** Alice's conversation with targetId, from the IM adapter. */
    static IConversation conversationWith(String targetId) {
        List<IConversation> answer = new ArrayList<>();
        IMClient.conversationAdapter.getConversationList("test", new IMUICallback<List<IConversation>>() {
            @Override
            public void onUISuccess(String requestId, List<IConversation> data) {
                for (IConversation c : data) {
                    if (targetId.equals(c.getTargetId())) answer.add(c);
                }
            }

            @Override
            public void onUIError(String requestId, List<IConversation> data, int code, String message) {
                throw new AssertionError("conversation list: " + code);
            }
        });
        await(() -> !answer.isEmpty(), "the conversation with " + targetId);
        return answer.get(0);
    }

    /** ChatActivity2 opened on the conversation, as the chat route does. */
    static ActivityController<ChatActivity2> openChat(IConversation conversation) {
        ConManager.getInstance().setCurrentConversation(conversation);
        return Robolectric.buildActivity(ChatActivity2.class).setup();
    }

    /** The messages Bob holds from Alice, waiting for the count to reach at least n. */
    public static List<Define.Msg> bobGets(int n) {
        await(() -> fromAlice().size() >= n, n + " message(s) from Alice at Bob");
        return fromAlice();
    }

    private static List<Define.Msg> fromAlice() {
        List<Define.Msg> list = new ArrayList<>();
        for (Define.Msg m : ImServerPeek.history(BOB_KEY, ALICE_KEY)) {
            if (ALICE.equals(m.sender_id)) list.add(m);
        }
        return list;
    }

    public static Define.Msg bobsLast() {
        List<Define.Msg> list = bobGets(1);
        return list.get(list.size() - 1);
    }

    public static boolean hasText(View view, String text) {
        return findText(view, text) != null;
    }

    /** The shown TextView whose text is or contains text (lists laid out first). */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper (its clock 50 ms on at each turn) until the condition holds, for up to 30 s. */
    public static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " within 30 s");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
