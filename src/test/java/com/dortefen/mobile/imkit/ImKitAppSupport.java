package com.dortefen.mobile.imkit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' setting, under the manifest's application: Alice signed in through the app's login
 * screen (SignInBackend), Bob her friend on the IM stand-in. A test class that opens the main screen
 * holds one test: the main screen's requests and listeners would carry over to the next test.
 */
final class ImKitAppSupport {
    static final String ALICE = "alice", BOB = "bob";
    static final int SOURCE = 10031597;
    static StubServer http;

    private ImKitAppSupport() {
    }

    /** Alice signed in; answers the HTTP stand-in. */
    static StubServer signInAlice() {
        http = SignInBackend.signedIn(ALICE, "ALICE", "13500000001").http;
        ImServer.get().addUser(BOB, SOURCE, "BOB", "token-bob");
        ImServer.get().befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        return http;
    }

    /** The main screen, on its chat tab (the conversation list: R.id.recycler_conversation_list). */
    static MainActivity chatTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(com.dortefen.mobile.firmim.R.id.tab_chat).performClick();
        return main;
    }

    /** The account writes to Alice and its row in the list is tapped (its chat is the open one). */
    static void openChatWith(RecyclerView list, String account, String text) {
        ImServer.get().addUser(account, SOURCE, account, "token-" + account);
        ImKitGroupsSupport.say(account, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, text);
        ImKitGroupsSupport.await(() -> ImKitGroupsSupport.hasText(list, text), "the chat with " + account + " in the list");
        View row = ImKitTestSupport.findText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
    }

    /** The page that started, made and shown. */
    static View started(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(page, intent).setup().get().findViewById(android.R.id.content);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
