/*
 * Seeds the stub server's to-do store with two to-dos and waits for the to-do tab's badge to read
 * 2. It then sets the first to-do's status to 2 and expects the badge to read 1 after a pause and
 * resume. The badge updates asynchronously, so each check polls through waitFor rather than
 * asserting once.
 */
package com.dortefen.mobile.firmim.logic.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The to-do tab's badge counts the signed-in user's open to-dos the to-do stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class TodoBadgeTest {

    @Test
    public void theTodoTabCountsTwoOpenTodosThenOne() {
        StubServer http = SignInBackend.signedIn("alice", "ALICE", "13500000001").http;
        // Both to-dos have status 1 for the item and for its executor, so both count as open and
        // the badge should read 2.
        http.store().put(MisTodoHandler.KEY_TODOS, JsonParser.parseString("[" + todo(1, 1) + "," + todo(2, 1) + "]"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        TextView badge = main.get().findViewById(R.id.tab_todo).findViewById(R.id.text_badge_number);
        SignInBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));

        // one of them finished elsewhere; the main screen asks again when the user comes back to it
        http.store().put(MisTodoHandler.KEY_TODOS, JsonParser.parseString("[" + todo(1, 2) + "," + todo(2, 1) + "]"));
        main.pause().resume();
        SignInBackend.waitFor(() -> "1".equals(badge.getText().toString()));
    }

    private static String todo(int id, int status) {
        return "{todoId: " + id + ", topic: '周报" + id + "', status: " + status + ", ownerUserId: 'bob',"
                + " executorList: [{userId: 'alice', finishStatus: " + status + "}], followerList: [], labelList: [], commentList: []}";
    }
}
