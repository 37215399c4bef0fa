/*
 * Runs under the manifest's application with no @Config, for a user signed in through
 * SignInBackend, whose HTTP StubServer is seeded before each test with two labels and two to-dos.
 * Each test opens real screens, either through Router routes or through the fragment from the
 * to-do service, builds the activity each route starts with Robolectric, and uses waitFor to poll
 * until shown finds the expected text in the view tree. The tests cover narrowing the list by
 * label on the filter panel, the search page's filters, labels kept on a to-do after it is opened
 * again, a page refreshed by a command from the IM server, and the remind picker's result.
 */
package com.dortefen.mobile.plugin.mistodo;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel;
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoSelectRemindActivity;
import com.dortefen.mobile.plugin.mistodo.internal.label.TodoAddLabelActivity;
import com.dortefen.mobile.plugin.mistodo.internal.todosearch.TodoSearchActivity;
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoDetailActivity;
import com.dortefen.mobile.router_base.mistodo.IMisTodoService;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * Under the manifest's application, for a signed-in user, with the app pointed at
 * the stand-in server: the list's filter panel, the search page's filters and a to-do's labels; the
 * remind picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MisTodoSignedInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void twoTodosAndTwoLabels() {
        // signedIn signs the user in, and its http field is the StubServer that the requests here
        // reach.
        server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        // "u1" is both the signed-in user and the owner of both seeded to-dos.
        server.store().put(MisTodoHandler.KEY_ME, JsonParser.parseString("\"u1\""));
        server.store().put(MisTodoHandler.KEY_LABELS, JsonParser.parseString("[{\"labelId\":1,\"name\":\"很急\",\"theme\":\"#C0F0ED\"},"
                + "{\"labelId\":2,\"name\":\"客户\",\"theme\":\"#FFE3C2\"}]"));
        // To-do 1 "周报" carries label 1 "很急"; to-do 2 "报销" has no labels, and both have status 1.
        server.store().put(MisTodoHandler.KEY_TODOS, JsonParser.parseString("[{\"todoId\":1,\"topic\":\"周报\",\"status\":1,"
                + "\"ownerUserId\":\"u1\",\"executorList\":[],\"followerList\":[],\"commentList\":[],"
                + "\"labelList\":[{\"labelId\":1,\"name\":\"很急\",\"theme\":\"#C0F0ED\"}]},"
                + "{\"todoId\":2,\"topic\":\"报销\",\"status\":1,\"ownerUserId\":\"u1\",\"executorList\":[],"
                + "\"followerList\":[],\"commentList\":[],\"labelList\":[]}]"));
    }

    /** The list's filter panel offers the labels filter, and a label picked there leaves only its to-dos. */
    @Test
    public void aLabelPickedOnTheFilterPanelNarrowsTheList() {
        Fragment list = ((IMisTodoService) Router.build("/todo/todoService").navigation(app)).getMisTodoFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        View root = list.requireView();
        waitFor(() -> shown(root, "周报") != null && shown(root, "报销") != null);

        root.findViewById(R.id.btn_todo_screen).performClick();
        waitFor(() -> shown(root.findViewById(R.id.layout_screen), "标签") != null);
        View labels = shown(root.findViewById(R.id.layout_screen), "标签");
        while (labels.getParent() instanceof View && !(labels.getParent() instanceof RecyclerView)) labels = (View) labels.getParent();
        labels.performClick();
        // The click started the label picker for a result; its request code is used for the answer
        // below.
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        ArrayList<TodoLabel> picked = new ArrayList<>();
        picked.add(new TodoLabel(1L, "#1CE5D9", "#004D49", "#C0F0ED", "很急"));
        // Answers as the picker would, with label 1 under "select_label", through the fragment's
        // onActivityResult.
        list.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_label", picked));
        // Only "周报" carries label 1, so "报销" must drop out while "周报" stays.
        waitFor(() -> shown(root, "报销") == null && shown(root, "周报") != null);
    }

    /** The to-do search page shows its filters, the labels one among them. */
    @Test
    public void theSearchPageShowsItsFilters() {
        Router.build("mis://todo/search").with("appid", "todo").go(app);
        // Builds the activity from the intent that the route started.
        TodoSearchActivity search = Robolectric.buildActivity(TodoSearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View filters = search.findViewById(R.id.todo_search_screen);
        waitFor(() -> shown(filters, "标签") != null);
    }

    /** Labels picked on a to-do's page are still there when the to-do is opened again. */
    @Test
    public void labelsPickedOnATodoStayAfterItIsOpenedAgain() {
        TodoDetailActivity detail = open("2");
        detail.findViewById(R.id.addLabel).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        TodoAddLabelActivity labels = Robolectric.buildActivity(TodoAddLabelActivity.class, started).setup().get();
        RecyclerView rows = labels.findViewById(R.id.labelRecycleView);
        waitFor(() -> shown(rows, "客户") != null);
        View row = shown(rows, "客户");
        while (row.getParent() != rows) row = (View) row.getParent();
        row.performClick();
        // the to-do's buttons drop a click within 500 ms of the last one: tap until it takes
        waitFor(() -> {
            labels.findViewById(R.id.topBarBack).performClick();
            return labels.isFinishing();
        });
        waitFor(() -> shown(detail.findViewById(R.id.todoLabelView), "客户") != null);

        // Opening the to-do again reads it back from the server, and the store shows to-do 2
        // holding one label.
        TodoDetailActivity again = open("2");
        waitFor(() -> shown(again.findViewById(R.id.todoLabelView), "客户") != null);
        assertNull(shown(again.findViewById(R.id.todoLabelView), "很急"));
        assertEquals(1, server.store().get(MisTodoHandler.KEY_TODOS).getAsJsonArray().get(1).getAsJsonObject()
                .getAsJsonArray("labelList").size());
    }

    /** A to-do update from the IM server that names the to-do but no sessions refreshes its open page. */
    @Test
    public void aTodoUpdateWithoutSessionsRefreshesItsOpenPage() {
        TodoDetailActivity detail = open("2");
        JsonArray todos = server.store().get(MisTodoHandler.KEY_TODOS).getAsJsonArray();
        // The store's copy is changed first, so the refresh the command triggers reads the new
        // topic.
        todos.get(1).getAsJsonObject().addProperty("topic", "报销单");
        server.store().put(MisTodoHandler.KEY_TODOS, todos);
        // event_info is a JSON string nested inside the command, naming to-do 2 and no sessions.
        ImServer.get().sendCommand(ImServer.get().userKey("u1"), "{\"name\":\"UPDATEEVENT\",\"from_id\":\"system\","
                + "\"event_type\":\"MS_DataUpdate\",\"event_info\":\"{\\\"type\\\":\\\"todoData\\\",\\\"todoId\\\":\\\"2\\\"}\"}");
        // open() waits for "报销", which "报销单" also contains, so this wait only succeeds once the
        // new text is shown.
        waitFor(() -> shown(detail.getWindow().getDecorView(), "报销单") != null);
    }

    /** The remind picker opened through its show lists the nine times, and the one picked comes back. */
    @Test
    public void aRemindTimePickedComesBackToTheCaller() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[] heard = new String[1];
        // "30" is the time passed in as the current one, and the callback keeps the time the
        // picker hands back.
        TodoSelectRemindActivity.Companion.show(host, "30", time -> {
            heard[0] = time;
            return Unit.INSTANCE;
        });
        TodoSelectRemindActivity picker = Robolectric.buildActivity(TodoSelectRemindActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View page = picker.getWindow().getDecorView();
        for (String time : new String[]{"不提醒", "截止前5分钟", "截止前15分钟", "截止前30分钟", "截止前1个小时", "截止前2个小时",
                "截止前1天", "截止前2天", "截止前3天"}) {
            assertNotNull(time, shown(page, time));
        }
        ((View) shown(page, "截止前1天").getParent()).performClick();
        picker.findViewById(R.id.topBarConfirm).performClick();
        // One day before the deadline comes back as 1440, which is 24 × 60 minutes.
        assertEquals("1440", heard[0]);
    }

    /** The to-do's page as its route opens it, once its topic is shown. */
    private TodoDetailActivity open(String id) {
        // The wait for "报销" fits to-do 2, whose topic holds that text.
        Router.build("mis://todo/todoDetail?id=" + id).go(app);
        TodoDetailActivity detail = Robolectric.buildActivity(TodoDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(detail.getWindow().getDecorView(), "报销") != null);
        return detail;
    }

    /** The shown text view whose text holds the words (lists laid out first). */
    private static TextView shown(View view, String words) {
        // Searches depth first and returns the first visible text view whose text contains the
        // words, or null.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)) return (TextView) view;
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                // Each RecyclerView is measured 1080 wide and at most 1920 high, then laid out at
                // least 1 px high, so its rows exist before they are searched.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1));
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }
}
