/*
 * Checks that turning on the frequent-contact switch on a service account's detail page is saved
 * to the contact server's frequent list and shows as on when the page opens again. The test seeds
 * the account's service info, opens its chat from the chat tab, flips the switch on a detail page
 * opened by frequentSwitch, and waits for the store to list the account. It then opens a second
 * detail page and waits for its switch to be checked.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;

import android.view.View;
import android.widget.Switch;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.stubserver.imkit.AccountInfoHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service account set as frequent on its detail page is shown so when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAccountFrequentTest {
    private static final String ACCOUNT = "MIS_SERVICE_it";

    /**
     * Routes to the account's detail page and takes the next activity started from main, so each
     * call builds a new page. Nothing else may start an activity between the route and
     * nextStarted.
     */
    private static Switch frequentSwitch(MainActivity main) {
        ChatDetailApi.goToDetail(main, ACCOUNT);
        View page = ImKitAppSupport.started(nextStarted(main));
        return page.findViewById(R.id.service_account_detail_set_common_contact_switch_button);
    }

    @Test
    public void frequentServiceAccountStaysFrequent() {
        // The service entry is keyed by the same account id the detail page is opened with.
        ImKitAppSupport.signInAlice().store().put(AccountInfoHandler.KEY_SERVICE, JsonParser.parseString(
                "{'" + ACCOUNT + "':{baseInfo:{name:'IT 服务台'},customInfo:{texts:[{key:'时间',value:'9 点到 6 点'}]}}}"));
        MainActivity main = ImKitAppSupport.chatTab();
        ImKitAppSupport.openChatWith(main.findViewById(R.id.recycler_conversation_list), ACCOUNT, "工单已建");
        // Takes the chat activity that the tap started off the queue, so the nextStarted inside
        // frequentSwitch picks up the detail page and not the chat.
        nextStarted(main);
        frequentSwitch(main).performClick();
        // The store is polled because the switch's request is not answered synchronously. The
        // check is a substring match on the JSON text, so any entry that contains the account id
        // counts.
        await(() -> {
            JsonElement frequent = ImKitAppSupport.http.store().get(ContactHandler.KEY_FREQUENT);
            return frequent != null && frequent.toString().contains(ACCOUNT);
        }, "the account among the frequent contacts");
        // A fresh page reads the state back, so its switch can only be on if the saved setting is
        // loaded.
        Switch again = frequentSwitch(main);
        await(again::isChecked, "the switch on when the page opens again");
    }
}
