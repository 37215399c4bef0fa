/*
 * The tests run under the manifest's application, after signing in a person named in none of the
 * searches. The first test types "zhang" and then "qq" on both search pages. It checks that the
 * empty state replaces the earlier hits, and on the second page that the loading view's no-data
 * page covers the list. The second test checks that search history recorded earlier, and kept only
 * in the database once memory is cleared, is merged with a new pick, newest first.
 */
package com.dortefen.mobile.plugin.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.dao.SearchHistoryDao;
import com.dortefen.mobile.firmim.MyApplication;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.SearchHistoryHelper;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV1;
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV2;
import com.dortefen.mobile.plugin.contact.fragment.SearchContactFragment;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.login.SignInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Under the manifest's application, signed in through the login screen: a search that finds
 * nobody after one that found people no longer leaves the earlier hits on screen, on either search
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNoHitsTest extends ContactTestSupport {

    /** A person of the company (none of the searches finds her) signed in through the login screen. */
    @Before
    public void signIn() {
        SignInBackend.signedIn("u5", "王芳", "13800138005");
    }

    @Test
    public void aSearchFindingNobodyReplacesTheEarlierHits() {
        // The class has no @Config application, so Robolectric takes the application from the
        // manifest, and this check confirms it is MyApplication.
        assertEquals(MyApplication.class, app.getClass());
        SearchContactActivityV1 a = Robolectric.buildActivity(SearchContactActivityV1.class, new Intent()).setup().get();
        EditText word = a.findViewById(R.id.common_search_edit2);
        word.setText("zhang");
        // The hits live in a SearchContactFragment inside the first page, and get() throws if the
        // page added none.
        SearchContactFragment results = (SearchContactFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchContactFragment).findFirst().get();
        RecyclerView hits = results.getView().findViewById(R.id.search_contact_list_recy);
        View empty = results.getView().findViewById(R.id.layout_search_contact_empty);
        // A row at position 1 means at least two hits, 张三 and 张伟 both matching "zhang".
        waitFor(() -> row(hits, 1) != null);
        // The first page searches as the text changes, so no editor action is sent. "qq" matches
        // no seeded name or oaName.
        word.setText("qq");
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hits.getVisibility());

        SearchContactActivityV2 b = Robolectric.buildActivity(SearchContactActivityV2.class, new Intent().putExtra("lockedJson", "")).setup().get();
        EditText edit = b.findViewById(R.id.searchEdit);
        LoadingView loading = b.findViewById(R.id.searchLoadingView);
        View list = b.findViewById(R.id.searchContactListView);
        edit.setText("zhang");
        // The second page searches on the IME search action, so each word is followed by
        // onEditorAction.
        b.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null);
        RecyclerView people = list.findViewById(R.id.contactRecyclerView);
        // The next search waits until both hits are shown and loading has ended.
        waitFor(() -> people.getAdapter().getItemCount() == 2 && loading.getVisibility() == View.GONE);
        edit.setText("qq");
        b.onEditorAction(edit, EditorInfo.IME_ACTION_SEARCH, null);
        // The no-data page is looked up inside the LoadingView and must actually be shown.
        waitFor(() -> loading.findViewById(R.id.view_no_data) != null && loading.findViewById(R.id.view_no_data).isShown());
        // the no-data page lies over the list (same frame, drawn after it, as large), not below it
        assertEquals(list.getParent(), loading.getParent());
        ViewGroup frame = (ViewGroup) list.getParent();
        assertTrue(frame.indexOfChild(loading) > frame.indexOfChild(list));
        // The same window y and a height at least as large mean the no-data page covers the list
        // from its top.
        int[] at = new int[2], under = new int[2];
        loading.getLocationInWindow(at);
        list.getLocationInWindow(under);
        assertEquals(under[1], at[1]);
        assertTrue(loading.getHeight() >= list.getHeight());
    }

    /** A person picked after a restart, before the history page was opened, joins the earlier picks. */
    @Test
    public void aPickKeepsThePicksOfAnEarlierRun() {
        IMUser zhang = new IMUser("张三"), li = new IMUser("李四");
        zhang.id = "u1";
        li.id = "u2";
        // Both users are stored as contacts, and the wait below checks that u2 reached the contact
        // table.
        IMUserHelper.getInstance().putInDB(Arrays.asList(zhang, li));
        SearchHistoryHelper.getInstance().clear();
        SearchHistoryHelper.getInstance().setSearchHistory(zhang);
        SearchHistoryDao stored = DaoManager.getDaoSession(app).getSearchHistoryDao();
        // The history write is asynchronous, so the in-memory history is cleared only once the one
        // row for 张三 is in the database.
        waitFor(() -> stored.count() == 1 && DaoManager.getDaoSession(app).getContactDao().load("u2") != null);
        SearchHistoryHelper.getInstance().clear(); // as after a restart
        SearchHistoryHelper.getInstance().setSearchHistory(li);
        // The newest pick comes first, 李四, followed by 张三 read back from the database.
        assertEquals(Arrays.asList("u2", "u1"), SearchHistoryHelper.getInstance().getMySearchHistory().stream()
                .map(u -> u.id).collect(Collectors.toList()));
    }
}
