/*
 * Checks that a one-to-one chat whose sender has an empty IM display name is still listed under a
 * name in the batch-select picker. One user is signed in against the HTTP stub. A person is added
 * to the stub's company contacts and registered on the IM server with no name, then one text is
 * pushed from that id so a recent conversation exists. The test routes to the picker with the
 * schedule flag, starts it from the intent the route produced, and polls the conversation list for
 * the contact's real name.
 */
package com.dortefen.mobile.imkit.contact.select;

import static com.dortefen.mobile.imkit.ImKitTestSupport.hasText;
import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectActivity;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 李娜's IM account has no name, so her chat with 赵敏 has none; the schedule's
 * person picker lists that recent chat under her name from the contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentChatNamesTest {

    @Test
    public void aRecentChatWithoutANameIsNamedInThePicker() {
        StubServer http = SignInBackend.signedIn("alice", "赵敏", "13500000001").http;
        // The real name is written only into the stub's stored company JSON, so the picker can
        // only learn it from the contacts data.
        http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons")
                .add(JsonParser.parseString("{id: 'carol', realName: '李娜', oaName: 'lina', departid: 'd1'}"));
        // The empty third argument gives this IM user no display name.
        ImServer.get().addUser("carol", ContactHandler.USER_SOURCE, "", "token-carol");
        Message hello = new Message();
        hello.mSender = new Pair("carol", ContactHandler.USER_SOURCE);
        hello.mReceiver = new Pair("alice", ContactHandler.USER_SOURCE);
        hello.mTalkType = ImServer.TALK_SINGLE;
        hello.setMsgContent(new TextMsgContent("在吗"));
        // The message is sent before the picker opens, so the conversation already exists when the
        // list loads.
        ImServer.get().send(Message.buildMsg(hello, true));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromSchedule", true);
        // Under Robolectric the route does not launch the activity, so the next line reads the
        // started intent back and hands it to buildActivity, bundle included.
        Router.build("/im/batchSelectActivity").with(bundle).requestCode(7).go(caller);
        BatchSelectActivity picker = Robolectric.buildActivity(BatchSelectActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = picker.findViewById(R.id.conversationRecycler);
        // The list fills asynchronously, so the check is retried by waitFor instead of asserted
        // once.
        waitFor(() -> hasText(list, "李娜"));
    }
}
