/*
 * Checks that people whose manager is the signed-in user are recommended on the search page. Two
 * persons that name alice as manager are added to the company contacts before the chat tab opens.
 * A direct message from Bob then fills the conversation list. The test waits for that chat and for
 * the subordinate list file to be written, then opens search and waits for both names.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.holds;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;

import android.view.View;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectActivity;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A manager's two people are among the contacts the search page recommends. */
@RunWith(RobolectricTestRunner.class)
public class SubordinatesRecommendedTest {

    @Test
    public void managersPeopleAreRecommended() {
        JsonArray persons = ImKitAppSupport.signInAlice().store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons");
        // Both new persons are in department d1 and name alice as their manager, the signed-in
        // user.
        persons.add(JsonParser.parseString("{id: 'u5', realName: '王五', oaName: 'wangwu', departid: 'd1', manager: 'alice'}"));
        persons.add(JsonParser.parseString("{id: 'u6', realName: '赵六', oaName: 'zhaoliu', departid: 'd1', manager: 'alice'}"));
        MainActivity main = ImKitAppSupport.chatTab();
        ImKitGroupsSupport.say(ImKitAppSupport.BOB, new Pair(ImKitAppSupport.ALICE, ImKitAppSupport.SOURCE), ImServer.TALK_SINGLE, "你好");
        // The wait covers the chat arriving and the file at getSubordinateListPath having content.
        // File.length returns 0 for a missing file, so an absent file counts as not yet written.
        await(() -> ImKitGroupsSupport.hasText(main.findViewById(R.id.recycler_conversation_list), "你好")
                && new File(BatchSelectActivity.getSubordinateListPath()).length() > 0, "Bob's chat and the people kept");
        main.findViewById(R.id.btn_menu_main_search).performClick();
        View search = ImKitAppSupport.started(nextStarted(main));
        // Both names must appear on the same search view before the wait ends.
        await(() -> holds(search, "王五") && holds(search, "赵六"), "the manager's people recommended");
    }
}
