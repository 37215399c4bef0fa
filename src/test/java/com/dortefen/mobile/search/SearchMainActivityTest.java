/*
 * Robolectric tests of the search page's recent-search history under BaseApplication. start
 * registers a SearchParams with SearchApi and builds SearchMainActivity with only the request id
 * in its intent. Each test first clears the HistoryDataManager store, so earlier entries cannot
 * change the counts or order. Entries are added through HistoryView.putHistory, then checked
 * through the tag layout or the stored list.
 */
package com.dortefen.mobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.main.SearchMainActivity;
import com.dortefen.mobile.search.ui.main.history.HistoryDataManager;
import com.dortefen.mobile.search.ui.main.history.HistoryView;
import com.dortefen.mobile.search.ui.view.flowlayout.TagFlowLayout;
import com.dortefen.mobile.search.ui.view.flowlayout.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.dortefen.mobile.base.app.BaseApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SearchMainActivityTest {

    private SearchMainActivity start() {
        // Page type TYPE_MAIN with a "from" value of "test"; build() gives the params the request
        // id that start puts into the intent.
        SearchParams params = SearchParams.create().pageType(SearchParams.TYPE_MAIN).from("test").build();
        // Registration comes before the activity is built, so that the id in the intent refers to
        // params already handed to SearchApi.
        SearchApi.startPageByParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class)
                .putExtra(SearchApi.REQUEST_ID_KEY, params.getRequestId());
        return Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
    }

    /** A submitted keyword is kept as a recent search, newest first, and cleared on request. */
    @Test
    public void recentSearchesAreKeptAndCleared() {
        HistoryDataManager.newInstance().clearHistory();
        SearchMainActivity activity = start();
        HistoryView history = activity.findViewById(R.id.search_view_history);
        // An empty history hides the whole view.
        assertEquals(View.GONE, history.getVisibility());

        // The order alpha, beta, alpha leaves alpha first and beta second, with no duplicate
        // alpha.
        history.putHistory("alpha");
        history.putHistory("beta");
        history.putHistory("alpha");
        assertEquals(View.VISIBLE, history.getVisibility());
        TagFlowLayout tags = history.findViewById(R.id.search_history_content);
        // Two queries plus the arrow-only tag; a repeated query moves to the front.
        assertEquals(3, tags.getChildCount());
        // Each query's text is read from the tag of the inner view, not from the TagView itself.
        assertEquals("alpha", ((TagView) tags.getChildAt(0)).getTagView().getTag());
        assertEquals("beta", ((TagView) tags.getChildAt(1)).getTagView().getTag());

        history.findViewById(R.id.search_history_clear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the clear; idling the looper next lets posted work run
        // before the store and visibility are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(HistoryDataManager.newInstance().getHistory().isEmpty());
        assertEquals(View.GONE, history.getVisibility());
    }

    /** Declining the dialog keeps the recent searches. */
    @Test
    public void cancelledClearKeepsHistory() {
        HistoryDataManager.newInstance().clearHistory();
        HistoryView history = start().findViewById(R.id.search_view_history);
        history.putHistory("gamma");
        history.findViewById(R.id.search_history_clear).performClick();
        // The negative button declines, so "gamma" must still be the first stored entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("gamma", HistoryDataManager.newInstance().getHistory().get(0));
    }

    /** A tag click sends its text as the query, which is searched and kept. */
    @Test
    public void historyTagClickSearchesAgain() {
        HistoryDataManager.newInstance().clearHistory();
        SearchMainActivity activity = start();
        HistoryView history = activity.findViewById(R.id.search_view_history);
        history.putHistory("delta");
        history.putHistory("epsilon");
        TagFlowLayout tags = history.findViewById(R.id.search_history_content);
        // Child 1 is "delta", because the newer "epsilon" sits first; clicking it searches again
        // and moves delta to the front.
        tags.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("delta", HistoryDataManager.newInstance().getHistory().get(0));
    }
}
