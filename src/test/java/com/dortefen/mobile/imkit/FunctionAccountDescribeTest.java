/*
 * Signs Alice in and seeds the app server's function list with two accounts, each with a name and
 * a description, before the chat tab opens. It then puts a message from each account into the chat
 * list and opens the page that the conversation list starts for a function account. For each
 * account in turn, it taps that account's row, opens the account's detail page and waits for the
 * description to show.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.stubserver.imkit.AccountInfoHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each of two function accounts' detail pages shows its description from the server's function list. */
@RunWith(RobolectricTestRunner.class)
public class FunctionAccountDescribeTest {

    @Test
    public void functionAccountsShowTheirDescriptions() {
        // The function key maps each account id to its name and description, and the loop at the
        // end waits for these descriptions.
        ImKitAppSupport.signInAlice().store().put(AccountInfoHandler.KEY_FUNCTION, JsonParser.parseString(
                "{MIS_Function_001:{funName:'差旅助手',describe:'出差的提醒'},MIS_Function_002:{funName:'报销助手',describe:'报销的进度'}}"));
        Activity main = ImKitAppSupport.chatTab();
        // Only the second account is registered on the IM server here, so that it can send Alice
        // the message below.
        ImServer.get().addUser("MIS_Function_002", ImKitAppSupport.SOURCE, "MIS_Function_002", "token-f2");
        ImKitGroupsSupport.say("MIS_Function_002", new Pair(ImKitAppSupport.ALICE, ImKitAppSupport.SOURCE), ImServer.TALK_SINGLE, "报销已到账");
        ImKitAppSupport.openChatWith(main.findViewById(R.id.recycler_conversation_list), "MIS_Function_001", "机票已订");
        // rows is the page started by the tap in the conversation list, and it holds one row per
        // function account.
        View rows = ImKitAppSupport.started(nextStarted(main));
        // Each entry holds the account id, the message text used to find its row, and the
        // description expected on its detail page.
        String[][] accounts = {{"MIS_Function_001", "机票已订", "出差的提醒"}, {"MIS_Function_002", "报销已到账", "报销的进度"}};
        for (String[] account : accounts) {
            await(() -> hasText(rows, account[1]), "the account in the list");
            View row = ImKitTestSupport.findText(rows, account[1]);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            row.performClick();
            // The detail page is opened by account id, and nextStarted on main picks up the intent
            // that this call starts.
            ChatDetailApi.goToDetail(main, account[0]);
            View detail = ImKitAppSupport.started(nextStarted(main));
            await(() -> hasText(detail, account[2]), "the description of " + account[0]);
        }
    }
}
