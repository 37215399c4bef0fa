package com.dortefen.mobile.plugin.contact.activity.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.contact.ContactTestSupport;
import com.dortefen.mobile.plugin.contact.OnConfirmListener;
import com.dortefen.mobile.plugin.contact.WanShiTong;
import com.dortefen.mobile.plugin.contact.adapter.select.SelectContactAdapter;
import com.dortefen.mobile.plugin.contact.bean.select.ContactBaseModel;
import com.dortefen.mobile.plugin.contact.bean.select.ContactPersonModel;
import com.dortefen.mobile.plugin.contact.select.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelectContactActivityTest extends ContactTestSupport {

    /**
     * A caller opens the picker through WanShiTong; it ticks the Sales department (2 people)
     * and, in R&D, Wang Wu; confirm hands the department and Wang Wu (3 people) to the caller's
     * listener, and the page closes on its success.
     */
    @Test
    public void pickerHandsTheChoiceToTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<ContactBaseModel> chosen = new ArrayList<>();
        int[] size = new int[1];
        new WanShiTong.Builder().setOnConfirmListener(keeping(chosen, size)).build().start(caller);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), opened.getComponent().getClassName());
        SelectContactActivity a = Robolectric.buildActivity(SelectContactActivity.class, opened).setup().get();

        RecyclerView list = a.findViewById(R.id.contactRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        row(list, 0).findViewById(R.id.createChatDeptBox).performClick();
        row(list, 1).performClick();
        waitFor(() -> row(list, 1) != null && row(list, 1).getId() == R.id.createChatContactItem);
        row(list, 0).performClick();

        a.findViewById(R.id.selectConfirmButton).performClick();
        waitFor(() -> !chosen.isEmpty());
        assertEquals(2, chosen.size());
        assertEquals("Sales", chosen.get(0).getName());
        assertEquals("Wang Wu", chosen.get(1).getName());
        assertEquals(3, size[0]);
        assertTrue(a.isFinishing());
    }

    /**
     * With a limit of 4, ticking both departments (2 + 2 people) and then "deselect all" frees the
     * whole limit again, so Sales can be ticked anew and is handed to the caller.
     */
    @Test
    public void deselectAllFreesTheLimitForANewTick() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<ContactBaseModel> chosen = new ArrayList<>();
        int[] size = new int[1];
        WanShiTong.Builder builder = new WanShiTong.Builder();
        // setMaxPerson(int) is ambiguous from Java (the Kotlin property's setter has the same name)
        java.lang.reflect.Field max = WanShiTong.Builder.class.getDeclaredField("maxPerson");
        max.setAccessible(true);
        max.setInt(builder, 4);
        builder.setOnConfirmListener(keeping(chosen, size)).build().start(caller);
        SelectContactActivity a = Robolectric.buildActivity(SelectContactActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        RecyclerView list = a.findViewById(R.id.contactRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        row(list, 0).findViewById(R.id.createChatDeptBox).performClick();
        row(list, 1).findViewById(R.id.createChatDeptBox).performClick();
        a.findViewById(R.id.contactSelectAll).performClick();
        row(list, 0).findViewById(R.id.createChatDeptBox).performClick();

        a.findViewById(R.id.selectConfirmButton).performClick();
        waitFor(() -> !chosen.isEmpty());
        assertEquals(1, chosen.size());
        assertEquals("Sales", chosen.get(0).getName());
        assertEquals(2, size[0]);
    }

    /** 张三, handed in as chosen, is locked: clearing the list's choice keeps him chosen. */
    @Test
    public void clearingKeepsTheLockedPerson() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ContactPersonModel zhang = new ContactPersonModel("u1", "张三", "");
        new WanShiTong.Builder().setSelectedContact(Collections.singletonList(zhang)).build().start(caller);
        SelectContactActivity a = Robolectric.buildActivity(SelectContactActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        SelectContactAdapter adapter = (SelectContactAdapter) ((RecyclerView) a.findViewById(R.id.contactRecyclerView)).getAdapter();
        adapter.removeAllContact();
        assertEquals(Collections.singletonList(zhang), adapter.getSelectedList());
        assertEquals(1, adapter.getSelectedSize());
    }

    /** A confirm listener that keeps what the picker hands on, with its total, and answers success. */
    private static OnConfirmListener keeping(List<ContactBaseModel> chosen, int[] size) {
        return new OnConfirmListener() {
            @Override
            public void onConfirmClick(List<? extends ContactBaseModel> contacts, int total, Callback callback) {
                chosen.addAll(contacts);
                size[0] = total;
                callback.onSuccess();
            }
        };
    }
}
