package com.dortefen.mobile.imkit;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.mobile.router_base.im.IConnectImService;
import com.dortefen.stubserver.StubServer;
import com.dortefen.wchat.api.internal.ImServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 34's setting, under the manifest's application: the app pointed at the HTTP stand-in,
 * Alice and Bob on the IM stand-in, and Alice signed in through the app's own login path (what the
 * login request stores, UserManager.setCurrentUser, then the /mis/im/startIm service).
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
}
