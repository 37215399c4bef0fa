/*
 * Exercises the book view models against the stub server. listBooks runs
 * ScheduleBookListViewModel.queryBooks and waits for its LiveData, while subscribeBook on
 * ScheduleBookSubscribeViewModel posts a BookEditResult to another LiveData. The first test checks
 * that subscribing to a role-5 book moves it into the subscribed list and that an unknown id
 * fails. The second hands PostDeleteBook a server answer directly and checks its success callback.
 */
package com.dortefen.mis.schedule.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.http.request.book.PostDeleteBook;
import com.dortefen.mis.schedule.model.BookEditResult;
import com.dortefen.mis.schedule.model.book.OwnBookAndSubscribe;
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookListViewModel;
import com.dortefen.mis.schedule.ui.book.viewmodel.ScheduleBookSubscribeViewModel;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.stubserver.schedule.BookHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleBookViewModelTest extends ScheduleTestSupport {

    /**
     * Builds a book with no hasSubscribed; the tests expect role 1 to list as owned and role 5 to
     * list nowhere until subscribed.
     */
    private static JsonObject book(String id, String name, int userRole) {
        JsonObject book = new JsonObject();
        book.addProperty("id", id);
        book.addProperty("name", name);
        book.addProperty("userRole", userRole);
        return book;
    }

    /**
     * A new view model is used for each call, so the LiveData value read is from this query and
     * not left over from an earlier one.
     */
    private OwnBookAndSubscribe listBooks() {
        ScheduleBookListViewModel list = new ScheduleBookListViewModel();
        list.queryBooks();
        waitFor(() -> list.getMBooksData().getValue() != null);
        return list.getMBooksData().getValue();
    }

    @Test
    public void subscribingToAnOpenBookListsItWithTheSubscribedBooks() {
        JsonObject books = new JsonObject();
        books.add("mine", book("mine", "Mine", 1));
        books.add("team", book("team", "Team", 5));
        server.store().put(BookHandler.KEY, books);

        // Before subscribing, only the owned book is listed, and the role-5 book shows in neither
        // list.
        OwnBookAndSubscribe before = listBooks();
        assertEquals(1, before.ownBooks.size());
        assertEquals("Mine", before.ownBooks.get(0).name);
        assertTrue(before.subscribeBooks.isEmpty());

        ScheduleBookSubscribeViewModel subscribe = new ScheduleBookSubscribeViewModel();
        // Passing true asks to subscribe; the result is read from the edit LiveData once the
        // request answers.
        subscribe.subscribeBook("team", true);
        waitFor(() -> subscribe.getMBookEditData().getValue() != null);
        BookEditResult result = subscribe.getMBookEditData().getValue();
        assertTrue(result.isSuccess());
        // Listing again shows that the server kept the subscription.
        assertEquals("Team", listBooks().subscribeBooks.get(0).name);

        ScheduleBookSubscribeViewModel unknown = new ScheduleBookSubscribeViewModel();
        // An id that is not in the store is expected to fail, with the view model's failure text
        // as msg.
        unknown.subscribeBook("nope", true);
        waitFor(() -> unknown.getMBookEditData().getValue() != null);
        assertFalse(unknown.getMBookEditData().getValue().isSuccess());
        assertEquals("订阅失败", unknown.getMBookEditData().getValue().msg);
    }

    @Test
    public void aCalendarDeletionTheServerConfirmsIsReportedAsDone() {
        String[] answer = new String[1];
        // onResult is called directly with a parsed reply, so no request is sent, and code '1' is
        // expected to reach onSuccess. The one-slot array lets the anonymous callback hand its
        // outcome back to the test.
        new PostDeleteBook(new IRequestCallBack() {
            @Override
            public void onSuccess(String requestID, Object result, HashMap<String, Object> extra) {
                answer[0] = "done";
            }

            @Override
            public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                answer[0] = errorCode;
            }
        }).onResult("deleteBook", JsonParser.parseString("{code:'1',msg:'ok'}"), null);
        assertEquals("done", answer[0]);
    }
}
