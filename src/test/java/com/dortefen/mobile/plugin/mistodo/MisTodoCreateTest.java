/*
 * Tests creating to-dos against a StubServer, both on the create page and from a chat message
 * through MisTodoApi. Before each test the app's network host is pointed at the server, the to-do
 * store is reset and the current user is set to u1. A plain host activity receives the pages the
 * code starts; startedActivity pops each one's intent and builds the page from it. waitFor runs
 * the main looper between short sleeps until a condition holds, and tap waits out the pages' 500
 * ms double-tap guard before each click. Results are checked both on screen and in the server
 * store.
 */
package com.dortefen.mobile.plugin.mistodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.mistodo.expose.MisTodoApi;
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.SelectUser;
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoCreateActivity;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.IMTodoActivity;
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog;
import com.dortefen.mobile.search.screen.bean.SearchUser;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Making a to-do: on the create page and from a chat message through MisTodoApi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisTodoCreateTest {

    /**
     * Started fresh in each test; its store() holds the data the to-do handler reads and writes,
     * and tests seed and inspect it directly.
     */
    private StubServer server;
    /**
     * A plain activity that pages are started from, so their intents can be read back from it.
     */
    private Activity host;

    @Before
    public void pointAtServer() {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // Points the app's network host setting at this test's server, then sets the build type
        // and initialises the environment setting with it in place.
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        // To-dos and labels start empty, and KEY_ME names u1 as the current user.
        server.store().put(MisTodoHandler.KEY_TODOS, null);
        server.store().put(MisTodoHandler.KEY_LABELS, null);
        server.store().put(MisTodoHandler.KEY_ME, new JsonPrimitive("u1"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each pass runs the main looper's pending callbacks, then sleeps 10 ms so background requests
     * can answer; after 30 s the final assert fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A tap on a view of the to-do pages: they drop a second tap within 500 ms. */
    private static void tap(View view) throws InterruptedException {
        // 510 ms is just past the 500 ms window in which a second tap is dropped.
        Thread.sleep(510);
        view.performClick();
    }

    private <T extends Activity> T startedActivity(Class<T> type) {
        // Throws NullPointerException if the host started nothing; the class check catches a page
        // other than the expected one before it is built.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private JsonArray todos() {
        // Fails with NullPointerException while KEY_TODOS is still null, so call it only after the
        // server has stored a to-do.
        return server.store().get(MisTodoHandler.KEY_TODOS).getAsJsonArray();
    }

    /** An empty title is refused with the code's message; a title, an executor and a deadline make a to-do. */
    @Test
    public void createPageMakesATodo() throws Exception {
        TodoCreateActivity.Companion.start(host, "main", null, null);
        TodoCreateActivity screen = startedActivity(TodoCreateActivity.class);
        TextView submit = screen.findViewById(R.id.topBarSubmit);
        // Submit is not clickable while the title is empty, yet performClick in tap still runs its
        // listener, which yields the refusal toast.
        assertFalse(submit.isClickable());
        tap(submit);
        waitFor(() -> "待办内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.titleEditText)).setText("写周报");
        // Entering a title makes submit clickable.
        assertTrue(submit.isClickable());
        tap(screen.findViewById(R.id.addDeadline));
        tap(screen.findViewById(R.id.deadlineTomorrow));
        // Picking tomorrow reveals the deadline row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.deadlineContentContainer).getVisibility());
        // The contact picker (imkit's, not in the build) answers the executor request.
        ArrayList<SearchUser> picked = new ArrayList<>();
        picked.add(new SearchUser("u2", "lisi", null, "李四"));
        // onActivityResult is protected in Activity, so it is called by reflection, with the
        // executor request code and the picked users under "select_contact"; this makes u2 the
        // executor.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, SelectUser.selectExecutorRequestCode, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select_contact", picked));

        tap(submit);
        // The page finishes only once the server has answered the create request.
        waitFor(screen::isFinishing);
        assertEquals("待办创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject made = todos().get(0).getAsJsonObject();
        assertEquals("写周报", made.get("topic").getAsString());
        assertEquals("u2", made.getAsJsonArray("executorList").get(0).getAsJsonObject().get("userId").getAsString());
        // Tomorrow's deadline has to be later than the current time.
        assertTrue(Long.parseLong(made.get("deadlineTimeStamp").getAsString()) > System.currentTimeMillis());
    }

    /** Started with an entry type and a callback but no to-do, the page keeps both: going back reports "not created". */
    @Test
    public void createPageWithoutATodoKeepsEntryTypeAndCallback() throws Exception {
        ArrayList<Boolean> reported = new ArrayList<>();
        // The Kotlin callback must return Unit; it records each isCreate it is given.
        TodoCreateActivity.Companion.start(host, "fast", null, (isCreate, todo) -> {
            reported.add(isCreate);
            return kotlin.Unit.INSTANCE;
        });
        TodoCreateActivity screen = startedActivity(TodoCreateActivity.class);
        assertEquals("fast", screen.getIntent().getStringExtra("enterType"));
        tap(screen.findViewById(R.id.topBarBack));
        // Going back without creating anything reports false exactly once.
        assertEquals("[false]", reported.toString());
    }

    /** A chat message becomes a to-do through MisTodoApi and shows in that chat's to-do list only. */
    @Test
    public void chatMessageBecomesTheChatsTodo() throws InterruptedException {
        // A to-do from another chat, g9, is seeded first, so the new one is stored at index 1.
        JsonObject other = new JsonObject();
        other.addProperty("todoId", 1);
        other.addProperty("topic", "别的会话的事");
        other.addProperty("status", 1);
        other.addProperty("targetId", "g9");
        other.addProperty("targetSource", "2");
        JsonArray todos = new JsonArray();
        todos.add(other);
        server.store().put(MisTodoHandler.KEY_TODOS, todos);

        Map<String, String> message = new HashMap<>();
        message.put("messageId", "m1");
        message.put("senderId", "u3");
        message.put("toId", "g100");
        // The message's id, sender and chat go into the map; the create page opens with the given
        // text as its title and the share-to-IM row shown.
        new MisTodoApi().oneMsgCreateTodo(host, "g100", "2", "看下这条消息", message, null);
        TodoCreateActivity screen = startedActivity(TodoCreateActivity.class);
        assertEquals("看下这条消息", ((EditText) screen.findViewById(R.id.titleEditText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareToIm).getVisibility());

        tap(screen.findViewById(R.id.topBarSubmit));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TodoCommonDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("同时将待办发送到会话中？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        tap(ask.findViewById(R.id.cancel)); // the dialog's buttons drop a click within 500 ms of the last
        // Cancelling that question still creates the to-do and closes the page.
        assertTrue(screen.isFinishing());
        JsonObject made = todos().get(1).getAsJsonObject();
        assertEquals("g100", made.get("targetId").getAsString());
        // The stored content carries the message id m1.
        assertTrue(made.get("content").getAsString().contains("m1"));

        new MisTodoApi().openIMTodo(host, "g100", "2");
        IMTodoActivity list = startedActivity(IMTodoActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_todo_home);
        // Waits until the list's adapter is set and holds two items.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // findViewHolderForAdapterPosition returns only holders that have been laid out, so the
        // list is measured and laid out at a fixed size first.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        TextView title = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_todo_title);
        assertEquals("看下这条消息", title.getText().toString());
    }
}
