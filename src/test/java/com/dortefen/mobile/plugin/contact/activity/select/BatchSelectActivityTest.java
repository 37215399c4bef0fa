/*
 * BatchSelectActivity is tested as an attendee picker. In the first test it is opened by route
 * with "me" locked, sends the user to CreateChatActivity to tick two people in R&D, and on confirm
 * returns all three to its caller as "select_contact". In the second test a one-person picker
 * opened with a choice already made must stay open, and so must the company page it starts. Each
 * test sets the current user before opening the picker.
 */
package com.dortefen.mobile.plugin.contact.activity.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactTestSupport;
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity;
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.router_base.addressbook.ItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Unlike SearchNoHitsTest, this class runs under BaseApplication rather than the manifest's
 * application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BatchSelectActivityTest extends ContactTestSupport {

    /**
     * A schedule's attendee list opens the batch picker by route with its owner ("me")
     * chosen and locked; the company entry (CreateChatActivity, on the shared chooser's
     * BatchStrategy) ticks Wang Wu and 张伟 in R&D; confirm expands the choice on the server
     * (/wms/users/addAttendee) and hands me, Wang Wu and 张伟 back to the caller as "select_contact".
     */
    @Test
    public void batchPickerReturnsTheAttendees() {
        Router.init(app);
        IMUser me = new IMUser("Me");
        me.id = "me";
        me.portraituri = "";
        UserHelper.getInstance().setCurrentUser(me);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<IContact> attendees = new ArrayList<>();
        attendees.add(new ContactModel(me));
        Bundle bundle = new Bundle();
        // The owner's id is locked through lockedJson and also passed in select_contact, so the
        // picker opens with "me" chosen. That is why "Me" leads the returned list.
        bundle.putString("lockedJson", "[\"me\"]");
        bundle.putParcelableArrayList("select_contact", attendees);
        bundle.putBoolean("isFromSchedule", true);
        bundle.putInt("capacity", 500);
        // requestCode 7 makes the router start the picker for a result from caller, so the started
        // intent is read from caller's shadow and then used to build the picker.
        Router.build("/im/batchSelectActivity").with(bundle).requestCode(7).go(caller);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        BatchSelectActivity b = Robolectric.buildActivity(BatchSelectActivity.class, opened).setup().get();

        // The company entry starts CreateChatActivity with the picker's intent, which is built
        // directly from that intent to go on.
        b.findViewById(R.id.selectContacts).performClick();
        Intent company = shadowOf(b).getNextStartedActivity();
        assertEquals(CreateChatActivity.class.getName(), company.getComponent().getClassName());
        CreateChatActivity c = Robolectric.buildActivity(CreateChatActivity.class, company).setup().get();
        RecyclerView list = c.findViewById(R.id.createChatContact);
        // The top level holds two rows, Sales and R&D, so position 1 opens R&D.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        c.onItemClick(1, ItemType.DEPT);
        // After walking into R&D, the first row must be a person and the second must be bound
        // before both can be clicked.
        waitFor(() -> list.getAdapter().getItemViewType(0) == ItemType.CONTACT.ordinal()
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        c.findViewById(R.id.createChatEnter).performClick();

        // Confirm asks the server before the picker can finish, so the test polls until the picker
        // is finishing.
        waitFor(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        ArrayList<IContact> back = shadowOf(b).getResultIntent().getParcelableArrayListExtra("select_contact");
        ArrayList<String> names = new ArrayList<>();
        for (IContact contact : back) names.add(contact.getName());
        // The locked owner comes first, then the ticks in list order.
        assertEquals("[Me, Wang Wu, 张伟]", names.toString());
        assertTrue(c.isFinishing());
    }

    /**
     * A one-person picker ("isMChoice" false) opened with Wang Wu already chosen stays open for a
     * pick, and so does its company page, which is handed that choice.
     */
    @Test
    public void singlePickerWithAChoiceStaysOpen() {
        Router.init(app);
        IMUser me = new IMUser("Me");
        me.id = "me";
        me.portraituri = "";
        UserHelper.getInstance().setCurrentUser(me);
        IMUser wang = new IMUser("Wang Wu");
        wang.id = "u3";
        wang.portraituri = "";
        ArrayList<IContact> chosen = new ArrayList<>();
        chosen.add(new ContactModel(wang));
        // With "isMChoice" false the picker allows one person, and Wang Wu is already in its
        // choice.
        Intent intent = new Intent(app, BatchSelectActivity.class).putExtra("isMChoice", false)
                .putParcelableArrayListExtra("select_contact", chosen);
        ActivityController<BatchSelectActivity> b = Robolectric.buildActivity(BatchSelectActivity.class, intent).setup();
        // Checked right after setup, the existing choice alone must not close the picker.
        assertFalse(b.get().isFinishing());

        b.get().findViewById(R.id.selectContacts).performClick();
        Intent company = shadowOf(b.get()).getNextStartedActivity();
        ActivityController<CreateChatActivity> c = Robolectric.buildActivity(CreateChatActivity.class, company).setup();
        assertFalse(c.get().isFinishing());
        // Both activities are finished and destroyed, the company page first, so none stay open
        // after the test.
        c.get().finish();
        c.destroy();
        b.get().finish();
        b.destroy();
    }
}
