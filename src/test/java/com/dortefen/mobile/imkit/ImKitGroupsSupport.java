/*
 * Shared setting for the group tests. setUp resets the IM server with Alice, Bob and Carol, saves
 * Alice as the app's user, starts a new HTTP stub and points the app's host at it, then signs
 * Alice in. On the first call it does so by starting imkit's lifecycle; on later calls it
 * reconnects through ImConnectService. team() then builds one group on both servers and returns
 * Alice's conversation of it. The remaining helpers search view trees for text, and await drives
 * the Robolectric main looper until a condition holds, which every asynchronous step relies on.
 * tearDown clears the conversations and logs out so the next setUp connects afresh.
 */
package com.dortefen.mobile.imkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.router.ImAppLifecycleDelegate;
import com.dortefen.mobile.imkit.router.ImConnectService;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The setting of ImKitJobsTest for the group jobs: Alice (signed in by the app's start), Bob and
 * Carol on the IM stand-in, the app pointed at the HTTP stand-in, and a group of the three that
 * both servers know (the IM server for its messages, the app server for its settings and notices).
 */
final class ImKitGroupsSupport {
    static final String ALICE = "alice", BOB = "bob", CAROL = "carol";
    static final int SOURCE = 10031597;
    /**
     * Static, so the lifecycle start happens once while this class stays loaded; later setUp calls
     * take the reconnect path instead.
     */
    private static boolean started;
    /**
     * The HTTP stub of the current test, replaced on every setUp; team() and serverGroup read and
     * write its store.
     */
    static StubServer http;

    static void setUp() {
        ImServer server = ImServer.reset();
        // Display names are the ids upper-cased, e.g. "bob" becomes "BOB", which is the text the
        // tests look for in views. Each token is "token-" plus the id.
        for (String id : new String[]{ALICE, BOB, CAROL}) server.addUser(id, SOURCE, id.toUpperCase(), "token-" + id);
        server.befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        server.befriend(ALICE + "@" + SOURCE, CAROL + "@" + SOURCE);
        // Alice's account is saved as the app's user before either sign-in path below runs.
        SpHelper sp = SpHelper.getInstance(RuntimeEnvironment.getApplication());
        sp.put("userTag", ALICE, false);
        sp.put("user_source", SOURCE, false);
        sp.put("userName", "ALICE", false);
        sp.put("wchat_token", "token-alice", false);
        http = StubServer.start();
        // The groups key starts out null; only team() fills it, so serverGroup needs team() to
        // have run first.
        http.store().put(GroupHandler.KEY_GROUPS, null);
        sp.put(AppConstant.SPConfig.NET_HOST, http.url(), true);
        AppConstant.BuildType = "debug"; // a test build: the saved host is honoured
        // Comes after the host and build type are set.
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
        // First call: start imkit as the app would, wait until the saved user is logged in, and
        // return, skipping the explicit connect below.
        if (!started) {
            new ImAppLifecycleDelegate().onAppCreateWithUI(RuntimeEnvironment.getApplication(), "com.dortefen.mismobile");
            started = true;
            await(() -> IMClient.connectionAdapter.isLoggedIn(), "the saved user signed in");
            return;
        }
        // Collects the connect callbacks. An empty list means no answer yet; a list is used
        // because the anonymous callback can only add to an effectively final variable.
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
        // Waits for any callback. The first one must be a success; a wrong token or a connect
        // error fails with "connect failed".
        await(() -> !connected.isEmpty(), "connect");
        assertTrue("connect failed", connected.get(0));
    }

    static void tearDown() {
        // Clears the current conversation before the conversation list, then logs out, so no page
        // or test can pick up this test's group.
        ConManager.getInstance().setCurrentConversation(null);
        ConManager.getInstance().clearConversations();
        IMClient.connectionAdapter.logout();
    }

    /**
     * The group "Team" of Alice, Bob and Carol on the IM server; the app server keeps the
     * same group (Alice its owner), Bob greets it; answers Alice's conversation of it, as the
     * conversation list holds it.
     */
    static IConversation team() {
        // The IM server makes the group with Alice as creator and Bob and Carol as members and
        // returns its id. The same id keys the group's JSON on the app server.
        String id = ImServer.get().createGroup(ALICE + "@" + SOURCE, "Team", BOB + "@" + SOURCE, CAROL + "@" + SOURCE);
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("source", ImServer.GROUP_SOURCE);
        group.addProperty("name", "Team");
        group.addProperty("isRename", 1);
        group.addProperty("groupType", "1");
        group.addProperty("ownerId", ALICE);
        group.addProperty("ownerSource", SOURCE);
        group.addProperty("createrId", ALICE);
        JsonArray ids = new JsonArray();
        for (String m : new String[]{ALICE, BOB, CAROL}) ids.add(m);
        group.add("memberIds", ids);
        // currentNum comes from the id list, so it is 3, which the settings page shows as "共3人".
        group.addProperty("currentNum", ids.size());
        JsonObject groups = new JsonObject();
        groups.add(id, group);
        // Replaces the whole groups object. After each call the stub knows only the latest group,
        // so calling team() twice keeps only the second.
        http.store().put(GroupHandler.KEY_GROUPS, groups);
        // Bob's message makes the group appear in Alice's conversation list; conversation() then
        // polls the list until it shows up.
        say(BOB, new Pair(id, ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, "hi team");
        IConversation conversation = conversation(id);
        // The conversation is also added to ConManager, the shared list the pages read.
        ConManager.getInstance().addConversation(conversation);
        return conversation;
    }

    static JsonObject serverGroup(String id) {
        // Reads the group JSON from the stub's store on every call, so it reflects whatever the
        // app's requests changed since team() stored it.
        return http.store().get(GroupHandler.KEY_GROUPS).getAsJsonObject().getAsJsonObject(id);
    }

    /** A user writes through the server, as that user's own client would. */
    static void say(String from, Pair to, int talkType, String text) {
        Message m = new Message();
        m.mSender = new Pair(from, SOURCE);
        m.mReceiver = to;
        m.mTalkType = talkType;
        m.setMsgContent(new TextMsgContent(text));
        ImServer.get().send(Message.buildMsg(m, true));
    }

    /** Alice's conversation with this target, from the IM client's conversation list. */
    static IConversation conversation(String targetId) {
        List<IConversation> answer = new ArrayList<>();
        // Polls for up to 30 s. Each pass asks the client for the whole list, waits for its
        // callback and keeps the entries for this target. It repeats while none matches, since
        // Bob's message may not have arrived yet. An error callback only marks the pass done, so
        // it is retried.
        long end = System.currentTimeMillis() + 30_000;
        while (answer.isEmpty() && System.currentTimeMillis() < end) {
            List<Boolean> done = new ArrayList<>();
            IMClient.conversationAdapter.getConversationList("test", new IMUICallback<List<IConversation>>() {
                @Override
                public void onUISuccess(String requestId, List<IConversation> data) {
                    for (IConversation c : data) {
                        if (targetId.equals(c.getTargetId())) answer.add(c);
                    }
                    done.add(true);
                }

                @Override
                public void onUIError(String requestId, List<IConversation> data, int code, String message) {
                    done.add(false);
                }
            });
            await(() -> !done.isEmpty(), "the conversation list");
        }
        // After the deadline with no match it fails; otherwise it returns the first matching
        // conversation.
        assertTrue("no conversation with " + targetId, !answer.isEmpty());
        return answer.get(0);
    }

    /** Clicks the list row (the RecyclerView's child) that shows the text. */
    static void clickRow(View view, String text) {
        View row = find(view, text);
        if (row == null) throw new AssertionError("no row shows " + text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    static View find(View view, String text) {
        // Depth-first search in child order. Only a shown TextView whose whole text equals the
        // target matches, and the first match wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean hasText(View view, String text) {
        // A substring match over shown text views, e.g. "Team" also matches a view reading "Team
        // Chat". This differs from find's exact match.
        return hasText(view, text, true);
    }

    /** Whether a text view holds the text, shown or not (e.g. a grid's hidden name). */
    static boolean holds(View view, String text) {
        return hasText(view, text, false);
    }

    /** The page the activity started, by itself or through the router (which starts from the application). */
    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A page started through the router is recorded on the application, not the activity, so
        // the application is checked when the activity recorded nothing.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean hasText(View view, String text, boolean shown) {
        if (view instanceof TextView && (!shown || view.isShown()) && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // A RecyclerView is measured and laid out at 1080 by 1920 before its children are
            // read. It adds its item views during layout, so without this step its rows could be
            // missing from the search.
            if (view instanceof RecyclerView) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text, shown)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper (its clock 50 ms on at each turn) until the condition holds, for up to 30 s. */
    static void await(BooleanSupplier condition, String what) {
        // Each turn checks the condition first, so a condition that holds is accepted even after
        // the deadline. Otherwise it fails past 30 s, advances the main looper's clock by 50 ms to
        // run due tasks, and sleeps 20 ms so work on other threads can move on.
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
