/*
 * Checks that the batch contact picker, opened by route with a capacity of one, lists recent chats
 * and refuses a second pick. signInWithTwoChats resets ImServer and registers me, u3 and u4. It
 * then stores the current user and session values, connects, and has u3 and u4 each send me a
 * text. The test routes to the picker from a plain caller activity, builds the picker from the
 * started intent and clicks both chat rows. It checks the limit toast and that one contact comes
 * back, then logs out so a later connect starts signed out.
 */
package com.dortefen.mobile.imkit.contact.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.router.ImAppLifecycleDelegate;
import com.dortefen.mobile.imkit.router.ImConnectService;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactTestSupport;
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectActivity;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BatchSelectPresenterTest extends ContactTestSupport {
    /**
     * The same value is given to every user, every message and the stored session.
     */
    private static final int SOURCE = 10031597;
    /**
     * Records whether the app-level start has run in this class; later sign-ins reconnect through
     * ImConnectService instead.
     */
    private static boolean imStarted;

    /** "me" signed in to the IM stand-in, with one chat each from Wang Wu (u3) and 张伟 (u4). */
    private void signInWithTwoChats() {
        // A fresh server, so users and history from an earlier test are gone.
        ImServer im = ImServer.reset();
        im.addUser("me", SOURCE, "Me", "token-me");
        im.addUser("u3", SOURCE, "Wang Wu", "token-u3");
        im.addUser("u4", SOURCE, "张伟", "token-u4");
        IMUser me = new IMUser("Me");
        me.id = "me";
        me.source = SOURCE;
        UserHelper.getInstance().setCurrentUser(me);
        SpHelper sp = SpHelper.getInstance(app);
        sp.put("userTag", "me", false);
        sp.put("user_source", SOURCE, false);
        sp.put("userName", "Me", false);
        // The stored token is token-me, the same token registered for me above.
        sp.put("wchat_token", "token-me", false);
        Router.init(app);
        // The first sign-in runs the app-level start. Any later one connects with the token passed
        // in a bundle, because that start is made only once.
        if (!imStarted) {
            imStarted = true;
            new ImAppLifecycleDelegate().onAppCreateWithUI(app, "com.dortefen.mismobile");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("wchat_token", "token-me");
            new ImConnectService().onConnectToIm(null, bundle);
        }
        // Waits for login before sending, so both messages go to a signed-in me.
        waitFor(() -> IMClient.connectionAdapter.isLoggedIn());
        // One text from each of u3 and u4 gives me exactly two recent chats.
        for (String from : new String[]{"u3", "u4"}) {
            Message hello = new Message();
            hello.mSender = new Pair(from, SOURCE);
            hello.mReceiver = new Pair("me", SOURCE);
            hello.mTalkType = ImServer.TALK_SINGLE;
            hello.setMsgContent(new TextMsgContent("hello from " + from));
            ImServer.get().send(Message.buildMsg(hello, true));
        }
    }

    /**
     * The picker and its limit (the batch picker's own list): a to-do opens the picker by route for one
     * person ("capacity" 1); BatchSelectPresenter lists the two recent chats; the first is ticked,
     * the second refused with the limit's message, and confirm (BatchStrategy, one person) hands
     * the first back to the caller as "select_contact".
     */
    @Test
    public void recentChatsArePickedWithinTheCapacity() {
        signInWithTwoChats();
        // A plain activity starts the route, so the picker's intent can be read from its queue of
        // started activities.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("autoAddMe", false);
        bundle.putBoolean("kickYourself", false);
        bundle.putBoolean("filterNoChat", true);
        bundle.putBoolean("isFromTodo", true);
        // A capacity of 1 is the limit that the second click runs into below.
        bundle.putInt("capacity", 1);
        // The bundle's values travel as extras on the intent that the picker is then built from.
        Router.build("/im/batchSelectActivity").with(bundle).requestCode(1000).go(caller);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        BatchSelectActivity b = Robolectric.buildActivity(BatchSelectActivity.class, opened).setup().get();

        RecyclerView list = b.findViewById(R.id.conversationRecycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // a title row, then the two chats
        // Polled because row(list, 2) can still be null after the count reaches 3, before that
        // position is laid out.
        waitFor(() -> row(list, 2) != null);
        // Row 1 fills the capacity of one, so the click on row 2 should show the limit toast
        // instead of adding a second person.
        row(list, 1).performClick();
        row(list, 2).performClick();
        // The expected text is contact_max_capacity formatted with 1, matching the capacity passed
        // in the bundle.
        assertEquals(b.getString(R.string.contact_max_capacity, 1), ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.completeEnter).performClick();

        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        ArrayList<IContact> back = shadowOf(b).getResultIntent().getParcelableArrayListExtra("select_contact");
        assertEquals(1, back.size());
        // Either chat may be listed first, so either id is accepted.
        assertTrue(back.get(0).getId().equals("u3") || back.get(0).getId().equals("u4"));
        // Logs out so the connection is signed out, and the next signInWithTwoChats waits for a
        // new login.
        IMClient.connectionAdapter.logout();
    }
}
