/*
 * Opens each red-packet page the way the app does for Alice signed in and checks that its layout's
 * toolbar is shown and carries the expected title. The case seeds the stub server with the shared
 * secret and one packet from Bob that Alice grabbed. It reaches the private and group send pages
 * through the chat's red-packet item, the record page from the private page's right button, and
 * the detail page by tapping Alice's received row. The titled helper builds the class named in
 * each intent and asserts on its support action bar and toolbar view.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.CAROL;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.input.widget.features.item.RedPacketFeatureItem;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imkit.RedPacketHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The red-packet pages, opened as the app opens them for Alice signed in, each title their own tool
 * bar (the page's action bar, with no window action bar reading the app's label above it).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTitlesTest {

    @Test
    public void eachRedPacketPageTitlesItsOwnBar() {
        // Sign-in returns the stub server, which the groups support helpers are then pointed at.
        StubServer http = ImKitAppSupport.signInAlice();
        // Registers Carol with the IM server under SOURCE, with her display name and token.
        ImServer.get().addUser(CAROL, SOURCE, "CAROL", "token-carol");
        // The groups support's shared stub server field is set to this one, so its helpers used
        // below work against it.
        ImKitGroupsSupport.http = http;
        // Copies the app's own "sec" preference into the handler, so both sides hold the same
        // secret.
        http.store().put(RedPacketHandler.SECRET, new JsonPrimitive(SpHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sec", "")));
        http.store().put(RedPacketHandler.IDS, JsonParser.parseString("['RP1']")); // a packet from Bob that Alice has grabbed
        // The packet has a single share of 0.88 that Alice has opened, so her received record
        // lists one entry.
        http.store().put(RedPacketHandler.PACKET + "RP1", JsonParser.parseString("{id:'RP1',fromBspId:'bob',toType:'1',number:1,"
                + "money:'0.88',description:'hi',time:'1',paid:true,grabs:[{bspId:'alice',realName:'ALICE',money:'0.88',opendAt:'1',subpacketId:'RP1-1'}]}"));

        ImKitGroupsSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hello");
        // The private page is kept because its right button opens the record page.
        AppCompatActivity toBob = titled(sendPage(ImKitGroupsSupport.conversation(BOB)), "发红包");
        titled(sendPage(ImKitGroupsSupport.team()), "发红包");
        toBob.findViewById(R.id.tv_right).performClick();
        AppCompatActivity records = titled(nextStarted(toBob), "红包记录");
        View list = records.findViewById(R.id.redpacket_record_receive_recycler);
        // The label appears only once the record page has loaded Alice's grab from the server.
        await(() -> ImKitGroupsSupport.hasText(list, "已入账"), "Alice's share in her records");
        View row = ImKitTestSupport.findText(list, "已入账");
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        // Clicking the row opens the detail page, whose bar is checked last.
        titled(nextStarted(records), "红包详情");
    }

    /** The chat's red-packet item, as the chat's input panel runs it: answers the send page it routes to. */
    private static Intent sendPage(IConversation conversation) {
        ConManager.getInstance().setCurrentConversation(conversation);
        ActivityController<ChatActivity2> chat = Robolectric.buildActivity(ChatActivity2.class).setup();
        new RedPacketFeatureItem(chat.get()).action(chat.get(), null, null);
        // The started intent is returned without tearing the chat down.
        return nextStarted(chat.get());
    }

    /** The page made and shown: its action bar is the layout's tool bar, titled. */
    private static AppCompatActivity titled(Intent intent, String title) {
        AppCompatActivity page;
        try {
            // The page class comes from the intent; asSubclass fails at once if it is not an
            // AppCompatActivity.
            page = (AppCompatActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(AppCompatActivity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure, not a checked exception the test would have
            // to declare.
            throw new AssertionError(e);
        }
        // The layout's toolbar is looked up by id, so a page without one yields null and fails
        // below.
        View bar = page.findViewById(R.id.toolbar);
        // The class name is the failure message, so a wrong title says which page had it.
        assertEquals(intent.getComponent().getClassName(), title, String.valueOf(page.getSupportActionBar().getTitle()));
        // isShown is true only if the bar and all its parents are visible and attached.
        assertTrue(intent.getComponent().getClassName() + " has its own bar", bar != null && bar.isShown());
        return page;
    }
}
