package com.dortefen.mobile.imkit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.mobile.router_base.im.IConnectImService;
import com.dortefen.stubserver.StubServer;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 34's setting, under the manifest's application: the app pointed at the HTTP stand-in,
 * Alice and Bob on the IM stand-in, and Alice signed in through the app's own login path (what the
 * login request stores, UserManager.setCurrentUser, then the /mis/im/startIm service). A test class
 * holds one test: the main screen's requests and listeners would carry over to the next test.
 */
final class ImKitAppSupport {
    static final String ALICE = "alice", BOB = "bob";
    static final int SOURCE = 10031597;
    static StubServer http;

    private ImKitAppSupport() {
    }

    static void signInAlice() {
        Application app = RuntimeEnvironment.getApplication();
        ImServer server = ImServer.reset();
        server.addUser(ALICE, SOURCE, "ALICE", "token-alice");
        server.addUser(BOB, SOURCE, "BOB", "token-bob");
        server.befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        http = StubServer.start();
        SpHelper sp = SpHelper.getInstance(app);
        sp.put(AppConstant.SPConfig.NET_HOST, http.url(), true);
        AppConstant.BuildType = "debug"; // a test build: the saved host is honoured
        AppEnvironmentSetting.init(app);
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-alice", true);
        sp.put("wchat_token", "token-alice", true);
        sp.put("user_source", SOURCE, true);
        DContact me = new DContact();
        me.id = ALICE;
        me.name = "ALICE";
        me.source = SOURCE;
        UserManager.getInstance().setCurrentUser(me);
        IConnectImService im = (IConnectImService) Router.build("/mis/im/startIm").navigation(app);
        Bundle bundle = new Bundle();
        bundle.putString("wchat_token", sp.getString("wchat_token"));
        List<Boolean> connected = new ArrayList<>();
        im.onConnectToIm(new IConnectCallBack() {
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
        ImKitGroupsSupport.await(() -> !connected.isEmpty(), "the IM sign-in");
        assertTrue("sign-in refused", connected.get(0));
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
