/*
 * Robolectric tests of SelectContactActivity2, the contact picker reached by route or by explicit
 * intent. Each test puts frequent-contact ids into the server's store under KEY_FREQUENT and
 * builds the activity. It then waits on its RecyclerViews with the inherited waitFor and row
 * helpers and clicks rows. Finally it reads back either the result intent, whose
 * "extra_select_contacts_list" carries the chosen users, or the next activity the picker started.
 * The checks cover the max_select limit, a removal made on the chosen strip surviving a refetch,
 * and the limit travelling on to the search screen.
 */
package com.dortefen.mobile.plugin.contact.activity.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactTestSupport;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelectContactActivity2Test extends ContactTestSupport {

    /**
     * The picker and its limit: the route /contact/SelectContactActivity opened for one person
     * ("max_select" 1) lists the frequent contacts 李四 and 张三 under its two entries; 李四 is
     * ticked, 张三 is refused with the limit's message, and leaving hands 李四 back to the caller.
     */
    @Test
    public void frequentPickerReturnsTheChoiceWithinItsLimit() {
        // Router is set up first because this test reaches the picker through its route string
        // rather than an explicit intent.
        Router.init(app);
        JsonArray frequent = new JsonArray();
        frequent.add("u1");
        frequent.add("u2");
        // Two ids under KEY_FREQUENT become the frequent section; the adapter later counts four
        // items, which the test reads as two entries followed by the two contacts.
        server.store().put(ContactHandler.KEY_FREQUENT, frequent);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMChoice", true);
        bundle.putInt("max_select", 1);
        // With requestCode 3 the route starts the picker for a result, so the caller's shadow
        // records the intent holding the bundle. Robolectric does not launch it, so that recorded
        // intent is used to build the picker by hand.
        Router.build("/contact/SelectContactActivity").with(bundle).requestCode(3).go(caller);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        SelectContactActivity2 a = Robolectric.buildActivity(SelectContactActivity2.class, opened).setup().get();

        RecyclerView list = a.findViewById(R.id.main_contact_list_recy);
        // Loading is asynchronous: the test waits for four items, then for the last row to be laid
        // out, before clicking anything.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        waitFor(() -> row(list, 3) != null);
        // Rows 2 and 3 are the two contacts. The first click ticks one; the second would exceed
        // max_select 1, so the contact_max_capacity toast with 1 appears and the button still
        // reads one chosen.
        row(list, 2).findViewById(R.id.main_contact_list_contact_layout).performClick();
        row(list, 3).findViewById(R.id.main_contact_list_contact_layout).performClick();
        assertEquals(a.getString(R.string.contact_max_capacity, 1), ShadowToast.getTextOfLatestToast());
        assertEquals("确定(1)", ((android.widget.Button) a.findViewById(R.id.select_contact_list_enter_btn)).getText().toString());

        // Back, not the confirm button, closes the picker here, and it still finishes with
        // RESULT_OK and the single chosen user.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ArrayList<IMUser> chosen = shadowOf(a).getResultIntent().getParcelableArrayListExtra("extra_select_contacts_list");
        assertEquals(1, chosen.size());
        assertEquals("李四", chosen.get(0).username);
    }

    /**
     * 张三 and 李四 handed in as chosen, 张三 taken off the chosen strip, then the list fetched
     * again (the retry after a failed load, now with Wang Wu too): leaving hands back 李四 alone.
     */
    @Test
    public void refetchKeepsTheStripsChoice() {
        Router.init(app);
        JsonArray frequent = new JsonArray();
        frequent.add("u1");
        frequent.add("u2");
        server.store().put(ContactHandler.KEY_FREQUENT, frequent);
        ArrayList<IMUser> chosen = new ArrayList<>();
        // Each pair is an id then a username; the built users are handed in as already chosen
        // through the "selectedUsers" extra.
        for (String[] one : new String[][]{{"u1", "张三"}, {"u2", "李四"}}) {
            IMUser user = new IMUser(one[1]);
            user.id = one[0];
            chosen.add(user);
        }
        Intent intent = new Intent(app, SelectContactActivity2.class).putExtra("isMChoice", true)
                .putParcelableArrayListExtra("selectedUsers", chosen);
        SelectContactActivity2 a = Robolectric.buildActivity(SelectContactActivity2.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.main_contact_list_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // The strip is the separate RecyclerView of chosen users; clicking its first row takes u1
        // out of the choice.
        RecyclerView strip = a.findViewById(R.id.select_contact_list_main_recy);
        waitFor(() -> row(strip, 0) != null);
        row(strip, 0).performClick();

        // Storing the array again with u3 added changes what the next fetch returns; after
        // onFresh, a count of five shows the new contact arrived.
        frequent.add("u3");
        server.store().put(ContactHandler.KEY_FREQUENT, frequent);
        a.onFresh();
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Only u2 comes back, so the removal made on the strip outlives the refetch instead of
        // being reset from the handed-in list.
        a.onBackPressed();
        ArrayList<IMUser> back = shadowOf(a).getResultIntent().getParcelableArrayListExtra("extra_select_contacts_list");
        assertEquals(1, back.size());
        assertEquals("李四", back.get(0).username);
    }

    /** A picker for 100 people opens the search from its menu with the same limit of 100. */
    @Test
    public void menuSearchKeepsTheCallersLimit() {
        // Only max_select is set; the search intent started from the menu is read with -1 as the
        // absent default, so 100 proves the value was passed on.
        Intent intent = new Intent(app, SelectContactActivity2.class).putExtra("max_select", 100);
        SelectContactActivity2 a = Robolectric.buildActivity(SelectContactActivity2.class, intent).setup().get();
        shadowOf(a).clickMenuItem(R.id.item_menu_search);
        assertEquals(100, shadowOf(a).getNextStartedActivity().getIntExtra("max_select", -1));
    }
}
