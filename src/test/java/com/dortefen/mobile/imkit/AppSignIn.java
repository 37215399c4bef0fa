package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.await;

import android.app.Application;
import android.os.Bundle;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.libupload.TransferTestServer;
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
 * Alice signed in under the manifest's application (MyApplication) as its login does it: what the
 * login request stores, UserManager.setCurrentUser, then the /mis/im/startIm service; Bob is her
 * friend on the IM stand-in, and the app points at the HTTP stand-in.
 */
final class AppSignIn {

    private AppSignIn() {
    }

    static StubServer alice() {
        ImServer server = ImServer.reset();
        server.addUser(ImKitTestSupport.ALICE, ImKitTestSupport.SOURCE, "ALICE", "token-alice");
        server.addUser(ImKitTestSupport.BOB, ImKitTestSupport.SOURCE, "BOB", "token-bob");
        server.befriend(ImKitTestSupport.ALICE_KEY, ImKitTestSupport.BOB_KEY);
        StubServer http = TransferTestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SpHelper sp = SpHelper.getInstance(app);
        sp.put("token", "t-alice", true);
        sp.put("wchat_token", "token-alice", true);
        sp.put("user_source", ImKitTestSupport.SOURCE, true);
        DContact me = new DContact();
        me.id = ImKitTestSupport.ALICE;
        me.name = "ALICE";
        me.source = ImKitTestSupport.SOURCE;
        UserManager.getInstance().setCurrentUser(me);

        List<Boolean> connected = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("wchat_token", sp.getString("wchat_token"));
        bundle.putString("token", sp.getString("token"));
        IConnectImService im = Router.build("/mis/im/startIm").navigation(app);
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
        await(() -> !connected.isEmpty(), "the IM sign-in");
        if (!connected.get(0)) throw new AssertionError("the IM sign-in failed");
        return http;
    }
}
