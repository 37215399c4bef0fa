package com.dortefen.mobile.plugin.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.chat.ChatManager;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity;
import com.dortefen.mobile.router_base.addressbook.ItemType;
import com.dortefen.mobile.plugin.contact.activity.ShowContactListActivity;
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV1;
import com.dortefen.mobile.plugin.contact.select.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
/**
 * The screens of jobs 1, 2, 4 and 5: the company list walked into a department, a person's card,
 * the search page sending what is typed to the server, and picking people for a new chat.
 */
public class ContactScreensTest extends ContactTestSupport {
    @Test
    public void companyListWalksIntoADepartment() {
        ShowContactListActivity a = Robolectric.buildActivity(ShowContactListActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.show_contact_list_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        a.onItemClick(0, com.dortefen.mobile.plugin.contact.adapter.ShowContactListAdapter.ItemType.DEPT);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(1) != list.getAdapter().getItemViewType(0));
    }

    @Test
    public void searchPageSendsTheWord() {
        SearchContactActivityV1 a = Robolectric.buildActivity(SearchContactActivityV1.class, new Intent()).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.common_search_edit2)).setText("zs");
        waitFor(() -> server.store().received().stream().anyMatch(r -> r.path.contains("search")));
    }

    /**
     * Job 2: the app's way to a person (ChatManager, route mis://user/detail, the shell) opens
     * 张三's card from the server; the mobile row dials
     * the number and the chat button is offered.
     */
    @Test
    public void contactCardShowsThePersonAndDials() {
        ChatManager.getInstance().goToUserInfo(app, "u1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailShellActivity.class.getName(), intent.getComponent().getClassName());
        ContactDetailShellActivity shell = Robolectric.buildActivity(ContactDetailShellActivity.class, intent).setup().get();
        Intent forwarded = shadowOf(shell).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), forwarded.getComponent().getClassName());
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, forwarded).setup().get();
        TextView name = card.findViewById(R.id.text_view_person_detail_name);
        waitFor(() -> "张三".contentEquals(name.getText()));
        assertEquals("zhangsan", ((TextView) card.findViewById(R.id.text_view_person_detail_oa_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_person_detail_send_msg).getVisibility());
        RecyclerView rows = card.findViewById(R.id.recycler_person_detail_part_1);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_contact_detail_value).performClick();
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1380000u1", dial.getDataString());
    }

    /**
     * Job 5: picking for a new chat in R&D under a stored group limit of 2: the second person is
     * refused with the limit's message; the one person picked goes to the one-to-one chat and the
     * page closes.
     */
    @Test
    public void createChatPicksWithinTheGroupLimit() {
        SpHelper.getInstance(app).put("group.member.max", 2, true);
        CreateChatActivity a = Robolectric.buildActivity(CreateChatActivity.class, new Intent(app, CreateChatActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.createChatContact);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        a.onItemClick(1, ItemType.DEPT);
        waitFor(() -> list.getAdapter().getItemViewType(0) == ItemType.CONTACT.ordinal()
                && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(a.getString(R.string.im_max_capacity, 2), ShadowToast.getTextOfLatestToast());
        Button enter = a.findViewById(R.id.createChatEnter);
        assertEquals(a.getString(R.string.select_user_confirm, 1), enter.getText().toString());
        enter.performClick();
        assertTrue(a.isFinishing());
    }
}
