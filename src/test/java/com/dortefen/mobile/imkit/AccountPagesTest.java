/*
 * Tests that the official, notice and service account detail pages show what the HTTP stub
 * answers. setUp signs Alice in and opens the chat tab's conversation list. For each kind of
 * account, the test puts the account data in the stub's store under that handler's key, then
 * detailPage opens a chat with the account and its detail page. The test then waits for the stored
 * values to appear on the page. Each account id is written in its kind's form, and its data is
 * stored before the page asks for it.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.stubserver.imkit.AccountInfoHandler;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The official, notice and service account pages show what their server answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Signing in comes first, because the chat tab and its list depend on Alice's session.
        ImKitAppSupport.signInAlice();
        main = ImKitAppSupport.chatTab();
        list = main.findViewById(R.id.recycler_conversation_list);
    }

    /** The chat's detail page (ChatDetailApi, as its detail button opens it) of the open chat. */
    private View detailPage(String account, String text) {
        // Opens the chat by a message carrying the text and checks that ChatActivity2 was started.
        // It then starts the detail page from the main activity and returns that page's view,
        // built from the recorded intent.
        ImKitAppSupport.openChatWith(list, account, text);
        assertEquals(ChatActivity2.class.getName(), nextStarted(main).getComponent().getClassName());
        ChatDetailApi.goToDetail(main, account);
        return ImKitAppSupport.started(nextStarted(main));
    }

    @Test
    public void eachAccountPageShowsWhatItsServerAnswers() {
        // JsonParser accepts the lenient single-quoted form, keyed by the official account id.
        ImKitAppSupport.http.store().put(AccountInfoHandler.KEY_OFFICIAL, JsonParser.parseString(
                "{'MIS_OfficialUsr_7':{realName:'Canteen News',name:'canteen',status:1,abstracts:'Menus every morning',messageId:'MIS_OfficialUsr_7'}}"));
        View official = detailPage("MIS_OfficialUsr_7", "today: noodles");
        await(() -> hasText(official, "Canteen News") && hasText(official, "Menus every morning"), "the official account's details");

        // Notice data is a single object rather than a map keyed by id.
        ImKitAppSupport.http.store().put(AccountInfoHandler.KEY_NOTICER, JsonParser.parseString(
                "{noticerId:'MIS_OfficialMsg_0002',noticerTitle:'Reminders',noticerDescription:'What is due today'}"));
        View notice = detailPage("MIS_OfficialMsg_0002", "report due");
        await(() -> hasText(notice, "Reminders") && hasText(notice, "What is due today"), "the notice account's details");

        // Service data nests the name under baseInfo and the shown key/value pairs under
        // customInfo.texts.
        ImKitAppSupport.http.store().put(AccountInfoHandler.KEY_SERVICE, JsonParser.parseString(
                "{'MIS_SERVICE_it':{baseInfo:{name:'IT Desk',sType:'Support'},customInfo:{texts:[{key:'Hours',value:'9 to 6'}]}}}"));
        View service = detailPage("MIS_SERVICE_it", "ticket opened");
        await(() -> hasText(service, "IT Desk") && hasText(service, "9 to 6"), "the service account's details");
    }
}
