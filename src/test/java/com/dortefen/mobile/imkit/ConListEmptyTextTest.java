package com.dortefen.mobile.imkit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.router_base.im.IConnectImService;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 34, point 7: imkit's strings carry plain texts. A signed-in user with no conversations
 * opens the main screen's chat tab and reads the list's empty text, not its resource name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConListEmptyTextTest {

    @Test
    public void anEmptyConversationListSaysSoInPlainText() {
        Application app = RuntimeEnvironment.getApplication();
        ImServer.reset().addUser("alice", ImKitTestSupport.SOURCE, "ALICE", "token-alice");
        SpHelper sp = SpHelper.getInstance(app);
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-1", true);
        sp.put("wchat_token", "token-alice", true);
        // The login presenter's last steps: the fetched user becomes current, then the IM service connects.
        DContact alice = new DContact();
        alice.id = "alice";
        alice.name = "ALICE";
        alice.source = ImKitTestSupport.SOURCE;
        UserManager.getInstance().setCurrentUser(alice);
        Bundle extra = new Bundle();
        extra.putString("wchat_token", sp.getString("wchat_token"));
        ((IConnectImService) Router.build("/mis/im/startIm").navigation(app)).onConnectToIm(null, extra);
        ImKitTestSupport.await(() -> IMClient.connectionAdapter.isLoggedIn(), "Alice signed in");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(com.dortefen.mobile.firmim.R.id.tab_chat).performClick();
        ImKitTestSupport.await(() -> {
            TextView empty = main.findViewById(R.id.view_no_chat);
            return empty != null && empty.getVisibility() == View.VISIBLE;
        }, "the empty list's text");
        assertEquals("暂无会话", ((TextView) main.findViewById(R.id.view_no_chat)).getText().toString());
    }
}
