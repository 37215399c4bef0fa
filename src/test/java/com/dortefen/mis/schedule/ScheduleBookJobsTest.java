/*
 * Walks the calendar screens for a signed-in user whose server store is seeded with calendars as
 * JSON. The list starts the detail, and the detail starts the colour selector for a result. Each
 * next activity is built with Robolectric from the intent the previous one started. After each
 * action the tests poll with waitFor until a view or the store reaches the expected state, then
 * read the saved JSON straight from the store. The search test types into the search field and
 * finds rows through the shared shown helper.
 */
package com.dortefen.mis.schedule;

import static com.dortefen.mis.schedule.ScheduleSignedInTest.shown;
import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.ui.book.ScheduleBookColorSelectorActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookDetailActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookListActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookSearchActivity;
import com.dortefen.mis.schedule.widget.ColorCircle;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A calendar's settings opened and saved by its owner, and the search for calendars. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleBookJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the list a fixed 1080 by 1920 size and lays it out. A RecyclerView creates its child
     * rows only during layout, so getChildAt(0) would otherwise return null.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The owner gets the owner's page with both members, picks a colour, saves, and the list shows it. */
    @Test
    public void theOwnerOpensAndSavesTheCalendarSettings() {
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        // The single book has three participants with userRole 1, 2 and 3, and u1, the signed-in
        // user, as owner. That makes the detail open in the owner's form with the add-member
        // entry.
        server.store().put("books", JsonParser.parseString("{'7':{id:'7',name:'项目组',color:'#4886FF',description:'排期',"
                + "authorityLimit:2,userRole:1,isDefault:0,ownerId:'u1',ownerOaName:'13800138000',ownerRealname:'王五',participants:["
                + "{id:'p1',userId:'u1',userName:'13800138000',userRealName:'王五',userRole:1},"
                + "{id:'p2',userId:'u2',userName:'13800138001',userRealName:'李四',userRole:2},"
                + "{id:'p3',userId:'u3',userName:'13800138002',userRealName:'张三',userRole:3}]}}"));
        ActivityController<ScheduleBookListActivity> list = Robolectric.buildActivity(ScheduleBookListActivity.class).setup();
        RecyclerView own = list.get().findViewById(R.id.rcl_schedule_mybooks);
        // The check looks at the adapter before its count, because the adapter can still be null
        // right after setup.
        waitFor(() -> own.getAdapter() != null && own.getAdapter().getItemCount() == 1);
        layOut(own);
        // The first row's settings button starts the detail page; its intent is read from the
        // shadow application below.
        own.getChildAt(0).findViewById(R.id.ib_books_setting).performClick();

        ScheduleBookDetailActivity detail = Robolectric.buildActivity(ScheduleBookDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View done = detail.findViewById(R.id.tv_book_edit_save);
        waitFor(done::isShown);
        assertEquals("添加共享日历成员", ((TextView) detail.findViewById(R.id.tv_schedule_book_add_member)).getText().toString());
        // All three participants are listed, the owner included.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rcl_schedule_book_subscribers)).getAdapter().getItemCount());

        detail.findViewById(R.id.rl_book_color).performClick();
        // The colour row starts the selector for a result. The recorded intent is used both to
        // build the selector and to deliver its result back.
        ShadowActivity.IntentForResult toColors = shadowOf(detail).getNextStartedActivityForResult();
        ScheduleBookColorSelectorActivity colors = Robolectric.buildActivity(ScheduleBookColorSelectorActivity.class, toColors.intent).setup().get();
        RecyclerView palette = colors.findViewById(R.id.rcl_book_color_selector);
        waitFor(() -> palette.getAdapter() != null && palette.getAdapter().getItemCount() > 2);
        layOut(palette);
        // Index 2 is the third colour in the palette; the assertion below expects it to be saved
        // as 0xFF4CAF50.
        palette.getChildAt(2).performClick();
        // The separately built activities do not pass results to each other, so the selector's
        // result code and intent are fed into the detail by hand before saving.
        shadowOf(detail).receiveResult(toColors.intent, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
        done.performClick();
        waitFor(detail::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.store().get("books").getAsJsonObject().getAsJsonObject("7");
        String picked = kept.get("color").getAsString();
        // Compares the parsed colour instead of the text, so a stored string in a different letter
        // case still matches.
        assertEquals(0xFF4CAF50, android.graphics.Color.parseColor(picked));
        List<String> members = new ArrayList<>();
        for (JsonElement one : kept.getAsJsonArray("participants")) {
            members.add(one.getAsJsonObject().get("userRealName").getAsString() + one.getAsJsonObject().get("userRole").getAsInt());
        }
        // Each member is written as name followed by role, so this checks that the save kept all
        // three in order with their roles unchanged.
        assertEquals("[王五1, 李四2, 张三3]", members.toString());

        // The test expects the list to show the saved colour in its one row after a resume. Each
        // poll lays the list out again, because new rows appear only in layout, and compares
        // colours ignoring case.
        list.pause().resume();
        waitFor(() -> {
            layOut(own);
            return own.getChildCount() == 1 && picked.equalsIgnoreCase(((ColorCircle) own.getChildAt(0).findViewById(R.id.color_books_item)).getColorRgb());
        });
    }

    /** From the list's 订阅, a search finds a colleague's calendar by name; words no calendar holds find none. */
    @Test
    public void theSearchFindsCalendarsByName() {
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        // Book 8 belongs to the user and book 9 to u2, so a search for part of book 9's name
        // should show it with an owner line.
        server.store().put("books", JsonParser.parseString("{'8':{id:'8',name:'王五',userRole:1,isDefault:1,ownerId:'u1',"
                + "ownerOaName:'13800138000',ownerRealname:'王五'},'9':{id:'9',name:'项目组日历',description:'排期',userRole:5,"
                + "authorityLimit:1,ownerId:'u2',ownerOaName:'13800138001',ownerRealname:'李四'}}"));
        ScheduleBookListActivity list = Robolectric.buildActivity(ScheduleBookListActivity.class).setup().get();
        // The subscribe menu item starts the search activity, whose intent is read from the shadow
        // application.
        shadowOf(list).clickMenuItem(R.id.action_subscribe);
        ScheduleBookSearchActivity search = Robolectric.buildActivity(ScheduleBookSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = search.getWindow().getDecorView();
        EditText words = search.findViewById(R.id.et_schedule_book_search_key);

        words.setText("项目");
        // The result row is expected to name the owner with the account in parentheses, matching
        // ownerRealname and ownerOaName.
        waitFor(() -> shown(root, "所属人：李四(13800138001)") != null);

        words.setText("财务");
        // Waiting for the old row to go first makes sure the second search has been applied before
        // asserting that no owner line is shown at all.
        waitFor(() -> shown(root, "项目组日历") == null);
        assertNull(shown(root, "所属人"));
    }
}
