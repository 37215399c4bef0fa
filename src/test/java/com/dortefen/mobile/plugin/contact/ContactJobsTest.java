/*
 * Runs the contact module's requests and pages against the contacts stub server from
 * ContactTestSupport: the company tree, official accounts, the signature page, the company picker
 * and name search. Requests go through ContactCenter with an Answer callback, and waitFor polls
 * until the answer arrives because results come back asynchronously on the UI thread. Page tests
 * build activities with Robolectric, wait for their lists to fill, click through them, and read
 * the result intents the activities set before finishing. Server state is changed through the
 * store before a page or request needs it.
 */
package com.dortefen.mobile.plugin.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.contact.activity.MySignActivity;
import com.dortefen.mobile.plugin.contact.activity.OfficialListActivity;
import com.dortefen.mobile.plugin.contact.activity.select.SelectCompanyContactActivity;
import com.dortefen.mobile.plugin.contact.adapter.select.SelectContactListAdapter;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.request.ContactCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.stubserver.contact.ContactHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The part's jobs through its own entries against the contacts server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ContactJobsTest extends ContactTestSupport {

    /** The answer of one ContactCenter request: the result, or the error code. */
    private static final class Answer extends IRequestUICallBack {
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();

        @Override
        public void onUIThreadSuccess(String funcName, Object obj, HashMap other) {
            result.set(obj);
        }

        @Override
        public void onUIThreadFail(String funcName, String errCode, String errMsg, HashMap mapErr) {
            error.set(errCode);
        }

        /**
         * True once either callback has fired; a success carrying a null object would not count as
         * arrived.
         */
        boolean arrived() {
            return result.get() != null || error.get() != null;
        }
    }

    /**
     * Asks for one level of the tree under parentId with listType 2, where the empty string asks
     * for the top level. Blocks in waitFor and returns the bean, which is null if the request
     * failed.
     */
    private ContactBean level(String parentId) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("listType", "2");
        params.addString("parentid", parentId);
        Answer answer = new Answer();
        ContactCenter.getInstance().contactList("contactList", "contact", null, params, answer);
        waitFor(answer::arrived);
        return (ContactBean) answer.result.get();
    }

    /** The company tree, walked from the top down to a team, with full names and counts. */
    @Test
    public void contactListWalksTheDepartments() {
        // The top level is expected to hold the company as the permitted root, two departments,
        // and no people directly under it.
        ContactBean top = level("");
        assertEquals("Acme", top.permissionDeptList.get(0).departfullname);
        assertEquals(2, top.departmentList.size());
        assertEquals("Acme-Sales", top.departmentList.get(0).departfullname);
        assertEquals(2, top.departmentList.get(0).userCount);
        assertEquals(0, top.personList.size());

        // Descends with the first department's id; the sub-department's deptPath lists the
        // ancestor ids from 0 down to its own.
        ContactBean sales = level(top.departmentList.get(0).id);
        assertEquals("Acme-Sales-Beijing", sales.departmentList.get(0).departfullname);
        assertEquals("0,d1,d3", sales.departmentList.get(0).deptPath);
        assertEquals("张三", sales.personList.get(0).username);
        assertEquals("d1", sales.personList.get(0).departId);
    }

    /** The official accounts page lists what the server holds, or says there are none. */
    @Test
    public void officialListShowsTheAccounts() {
        // With no officials in the store, the page must still send officialListV2 and show an
        // empty list.
        ActivityController<OfficialListActivity> none = Robolectric.buildActivity(OfficialListActivity.class).setup();
        waitFor(() -> server.store().received().stream().anyMatch(r -> r.path.endsWith("officialListV2")));
        RecyclerView emptyList = none.get().findViewById(R.id.recycler_official_list);
        assertEquals(0, emptyList.getAdapter().getItemCount());
        // The first activity is torn down before the store changes, so the second build reads the
        // new data.
        none.pause().stop().destroy();

        JsonArray officials = new JsonArray();
        for (String name : new String[]{"HR news", "IT desk"}) {
            JsonObject official = new JsonObject();
            official.addProperty("messageId", "o-" + name);
            official.addProperty("name", name);
            official.addProperty("realName", name);
            official.addProperty("status", 1);
            officials.add(official);
        }
        server.store().put(ContactHandler.KEY_OFFICIALS, officials);
        OfficialListActivity activity = Robolectric.buildActivity(OfficialListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_official_list);
        // Three rows are expected: a header, then the two accounts.
        waitFor(() -> list.getAdapter().getItemCount() == 3); // a header row, then the two accounts
    }

    /** The signature typed on MySignActivity is saved on the server and handed back. */
    @Test
    public void mySignatureIsSaved() {
        // The old signature arrives as an extra and is expected in the edit field.
        Intent intent = new Intent(app, MySignActivity.class).putExtra("contact_my_signature", "Old words");
        MySignActivity activity = Robolectric.buildActivity(MySignActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.edit_text_my_sign);
        assertEquals("Old words", edit.getText().toString());
        TextView save = activity.findViewById(R.id.text_contact_sign_title_save);
        edit.setText("Ship it on Friday");
        // Changing the text is expected to enable save.
        assertTrue(save.isEnabled());
        save.performClick();
        // The page finishes after the save; the new text is then read from the signatures the stub
        // server stored.
        waitFor(activity::isFinishing);
        assertEquals("Ship it on Friday",
                ((JsonObject) server.store().get(ContactHandler.KEY_SIGNATURES)).get("").getAsString());
        // Expects RESULT_OK, with the new text under the same extra name the page was opened with.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Ship it on Friday", shadowOf(activity).getResultIntent().getStringExtra("contact_my_signature"));
    }

    /**
     * The company picker walks into Sales, ticks 张三 (the person already in the chat stays
     * locked) and hands the chosen people back to its caller.
     */
    @Test
    public void companyPickerReturnsTheChosenPeople() {
        IMUser inChat = new IMUser();
        inChat.id = "u4";
        ArrayList<IMUser> handedIn = new ArrayList<>();
        handedIn.add(inChat);
        // The chat's current member u4 is handed in through LargeBundleUtil under bundle_key_users
        // before the picker opens. The extras ask for multiple choice with max 5.
        LargeBundleUtil.getInstance().saveDate("bundle_key_users", handedIn);
        Intent intent = new Intent(app, SelectCompanyContactActivity.class).putExtra("isMChoice", true).putExtra("max", 5);
        SelectCompanyContactActivity activity = Robolectric.buildActivity(SelectCompanyContactActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.show_contact_list_recy);
        // The two rows at the top are the department rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Opens the first department, Sales.
        activity.onItemClick(0, com.dortefen.mobile.plugin.contact.adapter.select.SelectContactListAdapter.ItemType.DEPT);
        // Sales holds the Beijing team, then 张三 (a person row, unlike the two departments above).
        waitFor(() -> list.getAdapter().getItemViewType(1) != list.getAdapter().getItemViewType(0)
                && list.findViewHolderForAdapterPosition(1) != null);
        // Ticks the person row at position 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_contact_list_contact_box).performClick();
        Button enter = activity.findViewById(R.id.select_contact_list_enter_btn);
        // The confirm button text is expected to carry the count 1.
        assertEquals(activity.getString(R.string.select_user_confirm, 1), enter.getText().toString());
        enter.performClick();
        // Confirm finishes the page at once. The result carries only the ticked person, not the
        // locked chat member.
        assertTrue(activity.isFinishing());
        ArrayList<IMUser> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_select_contacts_list");
        assertEquals(1, chosen.size());
        assertEquals("张三", chosen.get(0).username);
    }

    /**
     * A person seeded into the picker's selection is unticked and ticked again: the selection
     * drops them, then holds them once.
     */
    @Test
    public void seededPersonIsUntickedAndTickedAgainOnce() {
        Intent intent = new Intent(app, SelectCompanyContactActivity.class).putExtra("isMChoice", true).putExtra("max", 5);
        SelectCompanyContactActivity activity = Robolectric.buildActivity(SelectCompanyContactActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.show_contact_list_recy);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        activity.onItemClick(0, SelectContactListAdapter.ItemType.DEPT);
        waitFor(() -> list.getAdapter().getItemViewType(1) != list.getAdapter().getItemViewType(0)
                && list.findViewHolderForAdapterPosition(1) != null);
        SelectContactListAdapter adapter = (SelectContactListAdapter) list.getAdapter();
        IMUser zhangSan = new IMUser();
        zhangSan.id = "u1";
        zhangSan.username = "张三";
        ArrayList<IMUser> seed = new ArrayList<>();
        seed.add(zhangSan);
        // Seeds u1 into the adapter's selection; notifyDataSetChanged rebinds the rows so the box
        // shows as ticked.
        adapter.setSelectList(seed);
        adapter.notifyDataSetChanged();
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_contact_list_contact_box)).isChecked());

        CheckBox box = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_contact_list_contact_box);
        // Unticking drops the seeded person, leaving 0; ticking again adds them back once, giving
        // 1, not 2.
        box.performClick();
        assertEquals(0, adapter.getSelectedSize());
        box.performClick();
        assertEquals(1, adapter.getSelectedSize());
    }

    /**
     * Searches by username with listType 2 and returns the whole Answer, so callers can read
     * either the result or the error.
     */
    private Answer search(String word) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("username", word);
        params.addString("listType", "2");
        Answer answer = new Answer();
        ContactCenter.getInstance().searchUserName("searchUserName", "contact", null, params, answer);
        waitFor(answer::arrived);
        return answer;
    }

    /**
     * The search the search pages send: people are found by name, pinyin or its initials;
     * no match comes back as the empty-result error the pages show as "nothing found".
     */
    @Test
    @SuppressWarnings("unchecked")
    public void searchFindsPeopleByNameOrPinyin() {
        // zs, one person's initials, finds only u1; zhang finds two people and Wang finds one. qq
        // finds nobody and arrives as the EMPTY_RESULT error code.
        List<IMUser> initials = (List<IMUser>) search("zs").result.get();
        assertEquals(1, initials.size());
        assertEquals("u1", initials.get(0).id);
        assertEquals(2, ((List<IMUser>) search("zhang").result.get()).size());
        assertEquals(1, ((List<IMUser>) search("Wang").result.get()).size());
        assertEquals(com.dortefen.mobile.base.app.error.ErrorCode.EMPTY_RESULT.getStringValue(), search("qq").error.get());
    }

    /** The company tree's error path: a server without the company answers the tree request with its error. */
    @Test
    public void contactListFailsWithoutACompany() {
        // With the company cleared from the store, the tree request is expected to fail with code
        // -20001.
        server.store().put(ContactHandler.KEY_COMPANY, null);
        ParamsArrayList params = new ParamsArrayList();
        params.addString("parentid", "");
        Answer answer = new Answer();
        ContactCenter.getInstance().contactList("contactList", "contact", null, params, answer);
        waitFor(answer::arrived);
        assertEquals("-20001", answer.error.get());
    }
}
