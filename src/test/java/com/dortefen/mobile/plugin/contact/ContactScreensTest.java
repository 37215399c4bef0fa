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
import androidx.fragment.app.FragmentActivity;

import com.dortefen.mobile.plugin.contact.activity.ComConActivity;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.contact.activity.GroupListActivity;
import com.dortefen.mobile.plugin.contact.fragment.ContactFragment;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonArray;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailShellActivity;
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity;
import com.dortefen.mobile.router_base.addressbook.ItemType;
import com.dortefen.mobile.plugin.contact.activity.ShowContactListActivity;
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV1;
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV2;
import com.dortefen.mobile.plugin.contact.select.R;

import android.os.Bundle;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.router.ImAppLifecycleDelegate;
import com.dortefen.mobile.imkit.router.ImConnectService;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
/**
 * The contact screens: the company list walked into a department, a person's card,
 * the search page sending what is typed to the server, and picking people for a new chat.
 */
public class ContactScreensTest extends ContactTestSupport {
    private static final int SOURCE = 10031597;

    /**
     * The contacts tab lists the company's departments under its entries; a department
     * opens the company list, which walks into Sales (Beijing and 张三) and back up; the entries
     * open the my-groups and frequent-contacts pages, and the latter lists 李四.
     */
    @Test
    public void contactsTabAndItsPages() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
        RecyclerView tab = host.get().findViewById(R.id.recycler_contact_home);
        waitFor(() -> hasText(tab, "Sales") && hasText(tab, "R&D"));
        tab.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.show_contact_list_dept_item_layout).performClick();
        Intent walk = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("d1", walk.getStringExtra("parentId"));

        ShowContactListActivity a = Robolectric.buildActivity(ShowContactListActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.show_contact_list_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && hasText(list, "R&D"));
        a.onItemClick(0, com.dortefen.mobile.plugin.contact.adapter.ShowContactListAdapter.ItemType.DEPT);
        waitFor(() -> hasText(list, "Beijing") && hasText(list, "张三"));
        a.findViewById(R.id.btn_select_people_back).performClick();
        waitFor(() -> hasText(list, "R&D") && !hasText(list, "张三"));

        View head = tab.findViewHolderForAdapterPosition(0).itemView;
        head.findViewById(R.id.txt_contact_group).performClick();
        assertEquals(GroupListActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        head.findViewById(R.id.txt_contact_favorite).performClick();
        assertEquals(ComConActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
        JsonArray frequent = new JsonArray();
        frequent.add("u2");
        server.store().put(ContactHandler.KEY_FREQUENT, frequent);
        RecyclerView frequentList = Robolectric.buildActivity(ComConActivity.class, new Intent()).setup().get()
                .findViewById(R.id.main_contact_list_recy);
        waitFor(() -> hasText(frequentList, "李四"));
        host.destroy();
    }

    /** With no frequent contacts the page says so. */
    @Test
    public void frequentContactsPageShowsItsEmptyState() {
        server.store().put(ContactHandler.KEY_FREQUENT, new JsonArray());
        ComConActivity page = Robolectric.buildActivity(ComConActivity.class, new Intent()).setup().get();
        waitFor(() -> hasText(page.getWindow().getDecorView(), page.getString(R.string.no_common_contact)));
    }

    /** Whether a shown text view under the view says the text (lists laid out first). */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The first search page finds 张三 by the initials "zs"; the second finds 张三 and 张伟 by the pinyin "zhang". */
    @Test
    public void searchPagesFindPeopleByPinyin() {
        SearchContactActivityV1 a = Robolectric.buildActivity(SearchContactActivityV1.class, new Intent()).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.common_search_edit2)).setText("zs");
        waitFor(() -> hasText(a.findViewById(R.id.search_contact_list_recy), "张三"));

        SearchContactActivityV2 b = Robolectric.buildActivity(SearchContactActivityV2.class, new Intent().putExtra("lockedJson", "")).setup().get();
        android.widget.EditText word = b.findViewById(R.id.searchEdit);
        word.setText("zhang");
        b.onEditorAction(word, android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH, null);
        View found = b.findViewById(R.id.searchContactListView);
        waitFor(() -> hasText(found, "张三") && hasText(found, "张伟"));
        assertTrue(!hasText(found, "李四"));
    }

    /**
     * The app's way to a person (ChatManager, route mis://user/detail, the shell) opens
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

    private static boolean imStarted;

    /**
     * "me" signed in to the IM stand-in as after the app's start (imkit's lifecycle delegate, the
     * routes loaded); the IM stand-in knows the company's people too.
     */
    private void signInToIm() {
        ImServer im = ImServer.reset();
        im.addUser("me", SOURCE, "Me", "token-me");
        for (String id : new String[]{"u1", "u2", "u3", "u4"}) im.addUser(id, SOURCE, id, "token-" + id);
        IMUser me = new IMUser("Me");
        me.id = "me";
        me.source = SOURCE;
        UserHelper.getInstance().setCurrentUser(me); // the earlier pages read the user before anyone signed in
        SpHelper sp = SpHelper.getInstance(app);
        sp.put("userTag", "me", false);
        sp.put("user_source", SOURCE, false);
        sp.put("userName", "Me", false);
        sp.put("wchat_token", "token-me", false);
        Router.init(app);
        if (!imStarted) {
            imStarted = true;
            new ImAppLifecycleDelegate().onAppCreateWithUI(app, "com.dortefen.mismobile");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("wchat_token", "token-me");
            new ImConnectService().onConnectToIm(null, bundle);
        }
        waitFor(() -> IMClient.connectionAdapter.isLoggedIn());
    }

    /** CreateChatActivity walked into R&D (Wang Wu u3, then 张伟 u4), its people ticked (by position). */
    private CreateChatActivity pickInRnD(int... rows) {
        return pickInRnD(new Intent(app, CreateChatActivity.class), rows);
    }

    /** The same, opened with the given intent. */
    private CreateChatActivity pickInRnD(Intent intent, int... rows) {
        CreateChatActivity a = Robolectric.buildActivity(CreateChatActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.createChatContact);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        a.onItemClick(1, ItemType.DEPT);
        waitFor(() -> list.getAdapter().getItemViewType(0) == ItemType.CONTACT.ordinal()
                && list.findViewHolderForAdapterPosition(1) != null);
        for (int row : rows) list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return a;
    }

    /**
     * Picking for a new chat in R&D under a stored group limit of 2: the second person is
     * refused with the limit's message; the one person picked opens the one-to-one chat with
     * Wang Wu and the page closes.
     */
    @Test
    public void createChatPicksWithinTheGroupLimit() {
        signInToIm();
        SpHelper.getInstance(app).put("group.member.max", 2, true);
        CreateChatActivity a = pickInRnD(0, 1);
        assertEquals(a.getString(R.string.im_max_capacity, 2), ShadowToast.getTextOfLatestToast());
        Button enter = a.findViewById(R.id.createChatEnter);
        assertEquals(a.getString(R.string.select_user_confirm, 1), enter.getText().toString());
        enter.performClick();
        assertTrue(a.isFinishing());
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity2.class.getName(), chat.getComponent().getClassName());
        IConversation single = chat.getParcelableExtra("extra_conversation");
        assertEquals("u3", single.getTargetId());
        assertEquals(1, single.getConversationType());
        IMClient.connectionAdapter.logout();
    }

    /**
     * Picking by search: back pressed in the search box with Wang Wu chosen opens the
     * one-to-one chat with him once.
     */
    @Test
    public void searchPickBackOpensTheChatOnce() {
        signInToIm();
        IMUser wang = new IMUser("Wang Wu");
        wang.id = "u3";
        wang.source = SOURCE;
        java.util.ArrayList<IMUser> chosen = new java.util.ArrayList<>();
        chosen.add(wang);
        SearchContactActivityV1 a = Robolectric.buildActivity(SearchContactActivityV1.class,
                new Intent().putParcelableArrayListExtra("selectedUsers", chosen)).setup().get();
        View box = a.findViewById(R.id.common_search_edit2);
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(ChatActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        IMClient.connectionAdapter.logout();
    }

    /**
     * Picking for a meeting of two ("max_capacity_room" 2): Wang Wu and 张伟 ticked one by one in
     * R&D fill it, and "deselect all" then clears the choice.
     */
    @Test
    public void meetingPickerAtItsLimitDeselectsAll() {
        Router.init(app);
        Intent intent = new Intent(app, CreateChatActivity.class).putExtra("useType", "meeting")
                .putExtra("isFromMeeting", true).putExtra("max_capacity_room", 2);
        CreateChatActivity a = pickInRnD(intent, 0, 1);
        TextView all = a.findViewById(R.id.createChatSelectAll);
        assertEquals(a.getString(R.string.deselect_all), all.getText().toString());
        all.performClick();
        Button enter = a.findViewById(R.id.createChatEnter);
        assertEquals(a.getString(R.string.select_user_confirm, 0), enter.getText().toString());
        a.finish();
    }

    /**
     * In the add mode one person picked goes through group creation, which answers with
     * that person, and the one-to-one chat with Wang Wu opens.
     */
    @Test
    public void addModeWithOnePersonOpensTheOneToOneChat() {
        signInToIm();
        CreateChatActivity a = pickInRnD(new Intent(app, CreateChatActivity.class).putExtra("isAdd", true), 0);
        a.findViewById(R.id.createChatEnter).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        IConversation single = shadowOf(a).getNextStartedActivity().getParcelableExtra("extra_conversation");
        assertEquals("u3", single.getTargetId());
        assertEquals(1, single.getConversationType());
        IMClient.connectionAdapter.logout();
    }

    /**
     * Two people picked make a group (imlib's CreateGroup, POST /wms/groups) of me, Wang Wu
     * and 张伟 on the app server and the IM stand-in, and its group chat opens.
     */
    @Test
    public void createChatWithTwoPeopleOpensTheNewGroup() {
        signInToIm();
        server.store().put(GroupHandler.KEY_GROUPS, null);
        CreateChatActivity a = pickInRnD(0, 1);
        a.findViewById(R.id.createChatEnter).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ChatActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        IConversation group = ConManager.getInstance().getCurrentConversation();
        assertEquals(3, group.getConversationType());
        String id = group.getTargetId();
        JsonObject kept = server.store().get(GroupHandler.KEY_GROUPS).getAsJsonObject().getAsJsonObject(id);
        assertEquals("[\"u3\",\"u4\"]", kept.get("memberIds").toString());

        // on the IM stand-in, what Wang Wu says in the group reaches me and 张伟
        String groupKey = id + "@" + ImServer.GROUP_SOURCE;
        Message hello = new Message();
        hello.mSender = new Pair("u3", SOURCE);
        hello.mReceiver = new Pair(id, ImServer.GROUP_SOURCE);
        hello.mTalkType = ImServer.TALK_GROUP;
        hello.setMsgContent(new TextMsgContent("hello group"));
        ImServer.get().send(Message.buildMsg(hello, true));
        assertEquals(1, ImServerPeek.history("me@" + SOURCE, groupKey).size());
        assertEquals(1, ImServerPeek.history("u4@" + SOURCE, groupKey).size());
        IMClient.connectionAdapter.logout();
    }
}
