package com.dortefen.mobile.plugin.contact;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.contact.activity.ShowContactListActivity;
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV1;
import com.dortefen.mobile.plugin.contact.select.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
/**
 * Job 1 and job 4 screens: the company list walked into a department, and the search page sending
 * what is typed to the server.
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
}
