/*
 * Walks the offline path of the conversation list in the full app. With Alice signed in and Bob's
 * chat listed, the network is taken away, the list shows the offline tip, and the tip starts the
 * no-connection page. That page's customer-service button opens the web address the stub app
 * centre gives for its ICservice entry, and its back button finishes the page.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.find;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.conversation.NoConnectionActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The conversation list's offline tip opens the no-connection page;
 * the page shows its title, its customer-service button opens the app centre's ICservice
 * page and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTipTest {

    @Test
    public void withTheNetworkGoneTheTipOpensTheNoConnectionPage() {
        // signInAlice returns the stub HTTP server; its app centre gets one entry with the
        // ICservice alias, whose entrance address the no-connection page later opens.
        ImKitAppSupport.signInAlice().store().put(AppCenterHandler.KEY_APPS, JsonParser.parseString(
                "[{id:'9',alias:'ICservice',name:'客服',type:2,entranceUrl:'https://help.example/ai',isDisplay:1}]"));
        say("bob", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hi from bob");
        Activity main = ImKitAppSupport.chatTab();
        RecyclerView list = main.findViewById(R.id.recycler_conversation_list);
        // Bob's chat in the list shows that the list has loaded before the network changes.
        await(() -> hasText(list, "hi from bob"), "Bob's chat in the list");

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network, then sends the connectivity broadcast so that receivers
        // registered for it see the loss.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String tip = main.getString(R.string.off_line_tips);
        await(() -> hasText(list, tip), "the offline tip");

        find(list, tip).performClick();
        Intent started = nextStarted(main);
        assertEquals(NoConnectionActivity.class.getName(), started.getComponent().getClassName());

        NoConnectionActivity page = Robolectric.buildActivity(NoConnectionActivity.class, started).setup().get();
        assertEquals("网络连接不可用", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The customer-service address comes from the app centre after the page opens, so the test
        // waits until it is kept before tapping.
        await(() -> !utils.getAiCustomerUrl().isEmpty(), "the app centre's ICservice page kept");
        page.findViewById(R.id.ib_ai_customer).performClick();
        Intent web = nextStarted(page);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The web page must open on the entrance address of the app centre entry set up above.
        assertEquals("https://help.example/ai", ((DefaultConfig) web.getParcelableExtra("webConfig")).url);
        page.findViewById(R.id.ib_back).performClick();
        assertTrue(page.isFinishing());
    }
}
