/*
 * Tests the to-do screens that write to the server: the comment screen, the detail page's complete
 * button, the title's strike-through, and pages and menus that must survive recreation. Setup
 * matches MisTodoCreateTest, except that KEY_TODOS is left for each test to seed.
 * detailOfTodoWithStatus seeds to-do 7, owned by the KEY_ME user u1, opens it through MisTodoApi
 * and waits for its title. Unlike the create test's version, waitFor here does not fail on
 * timeout; the asserts that follow it do.
 */
package com.dortefen.mobile.plugin.mistodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoComment;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoInfo;
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoUser;
import com.dortefen.mobile.plugin.mistodo.expose.MisTodoApi;
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoEditUserActivity;
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoCommentActivity;
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoCommentMoreDialog;
import com.dortefen.mobile.plugin.mistodo.internal.tododetail.TodoDetailActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The to-do screens that write: a comment sent from its screen, the detail page's bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisTodoEditScreensTest {

    /**
     * Started in each test; tests seed and read back its store.
     */
    private StubServer server;
    /**
     * The test application, used to build intents directly.
     */
    private Application app;
    /**
     * Plain activity from which the pages under test are started.
     */
    private Activity host;

    @Before
    public void pointAtServer() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        // Labels start empty and u1 is the current user; to-dos are seeded by each test.
        server.store().put(MisTodoHandler.KEY_LABELS, null);
        server.store().put(MisTodoHandler.KEY_ME, new JsonPrimitive("u1"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main looper and sleeps 10 ms per pass for up to 30 s, then returns even if the
     * condition never held: in commentIsSentFromItsScreen, sent.get(0) would then throw instead.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    private <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Checks the started page's class before building it, which fails early on a wrong page.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A comment written on its screen is sent for the to-do and handed back with its id. */
    @Test
    public void commentIsSentFromItsScreen() throws InterruptedException {
        JsonObject todo = new JsonObject();
        todo.addProperty("todoId", 7);
        todo.addProperty("topic", "写周报");
        todo.addProperty("status", 1);
        // Empty commentList and labelList are given explicitly; the comment is later checked as
        // that list's single entry.
        todo.add("commentList", new JsonArray());
        todo.add("labelList", new JsonArray());
        JsonArray todos = new JsonArray();
        todos.add(todo);
        server.store().put(MisTodoHandler.KEY_TODOS, todos);

        List<TodoComment> sent = new ArrayList<>();
        // The second argument is null; the callback records every comment the screen hands back.
        TodoCommentActivity.Companion.show(host, 7L, null, comment -> { sent.add(comment); return kotlin.Unit.INSTANCE; });
        TodoCommentActivity screen = startedActivity(TodoCommentActivity.class);
        // Submit stays unclickable until there is text.
        assertFalse(screen.findViewById(R.id.commentSubmit).isClickable());

        ((EditText) screen.findViewById(R.id.commentEditText)).setText("今天交");
        Thread.sleep(510); // the page drops a tap within 500 ms of the last one, in any page
        screen.findViewById(R.id.commentSubmit).performClick();
        waitFor(() -> !sent.isEmpty());
        assertEquals("今天交", sent.get(0).getContent());
        assertTrue(screen.isFinishing());
        // The server store now holds one comment on to-do 7.
        assertEquals(1, server.store().get(MisTodoHandler.KEY_TODOS).getAsJsonArray().get(0)
                .getAsJsonObject().getAsJsonArray("commentList").size());
    }

    /** The creator's detail page loads the to-do and its complete button finishes it for all. */
    @Test
    public void creatorCompletesTheTodoOnItsDetailPage() throws InterruptedException {
        TodoDetailActivity screen = detailOfTodoWithStatus(1);
        // The owner is the KEY_ME user, so the page shows the complete button and hides the follow
        // control.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detailOperateComplete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.detailOperateAlreadyFollowFL).getVisibility());
        Thread.sleep(510); // the page drops a second tap within 500 ms
        screen.findViewById(R.id.detailOperateComplete).performClick();
        waitFor(screen::isFinishing);
        // Completing changes the stored status from 1 to 2.
        assertEquals(2, server.store().get(MisTodoHandler.KEY_TODOS).getAsJsonArray().get(0)
                .getAsJsonObject().get("status").getAsInt());
    }

    /** The creator's to-do 7, 写周报, with the given status, opened on its detail page once its title shows. */
    private TodoDetailActivity detailOfTodoWithStatus(int status) {
        JsonObject todo = new JsonObject();
        todo.addProperty("todoId", 7);
        todo.addProperty("topic", "写周报");
        todo.addProperty("status", status);
        // ownerUserId matches KEY_ME, which makes the current user the creator.
        todo.addProperty("ownerUserId", "u1");
        todo.add("commentList", new JsonArray());
        JsonArray todos = new JsonArray();
        todos.add(todo);
        server.store().put(MisTodoHandler.KEY_TODOS, todos);

        new MisTodoApi().openTodoDetail(host, 7L);
        TodoDetailActivity screen = startedActivity(TodoDetailActivity.class);
        EditText title = screen.findViewById(R.id.titleEditText);
        // Returns only once the title has been filled from the server's answer, so callers get a
        // loaded page.
        waitFor(() -> "写周报".equals(title.getText().toString()));
        return screen;
    }

    private int titlePaintFlagsOfTodoWithStatus(int status) {
        EditText title = detailOfTodoWithStatus(status).findViewById(R.id.titleEditText);
        // Runs any styling posted after the title arrived before reading the paint.
        shadowOf(Looper.getMainLooper()).idle();
        return title.getPaint().getFlags();
    }

    /** An open to-do's title is drawn plain, its other paint flags (anti-aliasing) kept. */
    @Test
    public void openTodoTitleKeepsAntiAliasing() {
        int flags = titlePaintFlagsOfTodoWithStatus(1);
        // Each flag is masked separately: an open to-do (status 1) has no strike bit, while the
        // anti-alias bit survives the title styling.
        assertEquals(0, flags & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(Paint.ANTI_ALIAS_FLAG, flags & Paint.ANTI_ALIAS_FLAG);
    }

    /** A finished to-do's title is struck through and still anti-aliased. */
    @Test
    public void finishedTodoTitleIsStruckThroughAndKeepsAntiAliasing() {
        int flags = titlePaintFlagsOfTodoWithStatus(2);
        // Status 2 sets the strike bit without clearing anti-aliasing.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, flags & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(Paint.ANTI_ALIAS_FLAG, flags & Paint.ANTI_ALIAS_FLAG);
    }

    /** The detail page's menu, open when the screen rotates, closes instead of crashing the page. */
    @Test
    public void detailMenuClosesOnRotation() throws InterruptedException {
        // The intent of the already-loaded page is reused to build a second instance through an
        // ActivityController, which can recreate it.
        Intent intent = detailOfTodoWithStatus(1).getIntent();
        ActivityController<TodoDetailActivity> screen = Robolectric.buildActivity(TodoDetailActivity.class, intent).setup();
        Thread.sleep(510); // the page drops a second tap within 500 ms
        screen.get().findViewById(R.id.topBarMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is a fragment found by its tag in the support fragment manager.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("TodoDetailMoreDialog") != null);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation no fragment carries the menu's tag.
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("TodoDetailMoreDialog"));
    }

    /** A comment's menu, open when the screen rotates, closes instead of crashing the page. */
    @Test
    public void commentMenuClosesOnRotation() {
        Intent intent = detailOfTodoWithStatus(1).getIntent();
        ActivityController<TodoDetailActivity> screen = Robolectric.buildActivity(TodoDetailActivity.class, intent).setup();
        TodoCommentMoreDialog.Companion.show(screen.get(), new TodoComment(), option -> kotlin.Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("TodoCommentMoreDialog") != null);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("TodoCommentMoreDialog"));
    }

    /** The executors page is rebuilt when the screen rotates instead of crashing. */
    @Test
    public void executorsPageSurvivesRotation() {
        TodoInfo todo = new TodoInfo();
        todo.setTodoId(7);
        ArrayList<TodoUser> executors = new ArrayList<>();
        executors.add(new TodoUser("u2", "lisi", "", "李四", 1, 0));
        todo.setExecutorList(executors);
        Intent intent = new Intent(app, TodoEditUserActivity.class).putExtra("model", 1).putExtra("todoInfo", todo);
        ActivityController<TodoEditUserActivity> screen = Robolectric.buildActivity(TodoEditUserActivity.class, intent).setup();
        // Recreation and the idle that follows must leave the page running rather than finishing
        // it.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.get().isFinishing());
    }
}
