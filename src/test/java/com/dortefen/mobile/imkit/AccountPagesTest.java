package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountListActivity;
import com.dortefen.stubserver.imkit.AccountInfoHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 34, point 3: the official, notice and service account pages, and the function accounts' list. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        ImKitAppSupport.signInAlice();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(com.dortefen.mobile.firmim.R.id.tab_chat).performClick();
        list = main.findViewById(R.id.recycler_conversation_list);
    }

    /** The account writes to Alice and its row in the list is tapped (its chat is the open one). */
    private void openChatWith(String account, String text) {
        ImServer.get().addUser(account, SOURCE, account, "token-" + account);
        say(account, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, text);
        await(() -> hasText(list, text), "the chat with " + account + " in the list");
        View row = ImKitTestSupport.findText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
    }

    /** The page that started, made and shown. */
    private static View started(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(page, intent).setup().get().findViewById(android.R.id.content);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The chat's detail page (ChatDetailApi, as its detail button opens it) of the open chat. */
    private View detailPage(String account, String text) {
        openChatWith(account, text);
        assertEquals(ChatActivity2.class.getName(), nextStarted(main).getComponent().getClassName());
        ChatDetailApi.goToDetail(main, account);
        return started(nextStarted(main));
    }

    @Test
    public void eachAccountPageShowsWhatItsServerAnswers() {
        ImKitAppSupport.http.store().put(AccountInfoHandler.KEY_OFFICIAL, JsonParser.parseString(
                "{'MIS_OfficialUsr_7':{realName:'Canteen News',name:'canteen',status:1,abstracts:'Menus every morning',messageId:'MIS_OfficialUsr_7'}}"));
        View official = detailPage("MIS_OfficialUsr_7", "today: noodles");
        await(() -> hasText(official, "Canteen News") && hasText(official, "Menus every morning"), "the official account's details");

        ImKitAppSupport.http.store().put(AccountInfoHandler.KEY_NOTICER, JsonParser.parseString(
                "{noticerId:'MIS_OfficialMsg_0002',noticerTitle:'Reminders',noticerDescription:'What is due today'}"));
        View notice = detailPage("MIS_OfficialMsg_0002", "report due");
        await(() -> hasText(notice, "Reminders") && hasText(notice, "What is due today"), "the notice account's details");

        ImKitAppSupport.http.store().put(AccountInfoHandler.KEY_SERVICE, JsonParser.parseString(
                "{'MIS_SERVICE_it':{baseInfo:{name:'IT Desk',sType:'Support'},customInfo:{texts:[{key:'Hours',value:'9 to 6'}]}}}"));
        View service = detailPage("MIS_SERVICE_it", "ticket opened");
        await(() -> hasText(service, "IT Desk") && hasText(service, "9 to 6"), "the service account's details");
    }

    @Test
    public void functionAccountsReachTheirList() {
        openChatWith("MIS_Function_001", "your trip is booked");
        Intent next = nextStarted(main);
        assertEquals(FunctionAccountListActivity.class.getName(), next.getComponent().getClassName());
        View page = started(next);
        await(() -> hasText(page, "your trip is booked"), "the function account in its list");
    }
}
