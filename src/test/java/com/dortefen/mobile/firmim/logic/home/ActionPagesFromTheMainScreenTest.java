/*
 * Signs a user in through SignInBackend and fills its StubServer with two topic categories, four
 * native apps and an app set. It then opens MainActivity and follows each entry. tap waits for the
 * cell showing a label, clicks it and returns the started intent. open checks the intent's action,
 * resolves it through the package manager and builds the resolved page from a copy. On the
 * red-packet records page, the received tab shows its empty text, while the sent tab lists the
 * stored packet without its own empty text.
 */
package com.dortefen.mobile.firmim.logic.home;

import static com.dortefen.mobile.imkit.ImKitTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mis.schedule.ui.main.test.ScheduleActivity;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.me.MeActivity;
import com.dortefen.mobile.firmim.logic.topic.MagicHomeActivity;
import com.dortefen.mobile.imkit.chat.file.ChatFileActivity;
import com.dortefen.mobile.imkit.chat.redpacket.ui.record.RedPacketRecordActivity;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.TopicHandler;
import com.dortefen.stubserver.imkit.RedPacketHandler;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the signed-in user's main screen: the home tab's 神奇家,
 * 红包 and 日程 apps start mis.intent.action.MAGIC_HOME, red.envelope and ScheduleMain, the chat
 * tab's schedule button the route mis://schedule/main, and the me page's 我的文件
 * mis.intent.action.file; each resolves to its page, which opens with the extras given. The red-packet
 * records show their empty text only for a list without records.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionPagesFromTheMainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppsTheScheduleButtonAndMyFilesOpenTheirPages() {
        StubServer http = SignInBackend.signedIn("alice", "ALICE", "13500000001").http;
        // Two categories are stored, so the topics pager below waits for an adapter count of 2.
        http.store().put(TopicHandler.CATEGORIES, JsonParser.parseString("[{id:'c1',name:'公司新闻',sortNumber:1},{id:'c2',name:'员工活动',sortNumber:2}]"));
        // Only 我的文件 passes 1 for personal, and it is the entry the test later looks for in the me
        // page's service list rather than the home grid.
        http.store().put(AppCenterHandler.KEY_APPS, JsonParser.parseString("["
                + app(11, "magicHome", "神奇家", "mis://magicHome/categories#push", 0) + "," + app(12, "RedEnvelope", "红包", "mis://RedEnvelope/record#push", 0)
                + "," + app(13, "schedule", "日程", "mis://schedule/main", 0) + "," + app(14, "mine_file", "我的文件", "mis://im/file#push", 1) + "]"));
        // The app set names three of the four apps and leaves out 我的文件.
        http.store().put(AppCenterHandler.KEY_APP_SET, JsonParser.parseString("[{appId:'magicHome',appName:'神奇家'},"
                + "{appId:'RedEnvelope',appName:'红包'},{appId:'schedule',appName:'日程'}]"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View grid = main.findViewById(R.id.app_list_home);

        MagicHomeActivity topics = open(tap(grid, "神奇家", R.id.badge_image_item_home), "mis.intent.action.MAGIC_HOME", MagicHomeActivity.class);
        ViewPager categories = topics.findViewById(R.id.pager_magic_home);
        SignInBackend.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        assertEquals("神奇家", ((Toolbar) topics.findViewById(R.id.toolbar)).getTitle().toString());
        // Before the records page opens, one record id is stored along with a single-share paid
        // packet sent by alice with no grabs.
        http.store().put(RedPacketHandler.IDS, JsonParser.parseString("['RP1']"));
        http.store().put(RedPacketHandler.PACKET + "RP1", JsonParser.parseString("{id:'RP1',fromBspId:'alice',toType:'1',number:1,money:'0.88',time:'1',paid:true,grabs:[]}"));
        http.store().put(RedPacketHandler.SECRET, new JsonPrimitive(SpHelper.getInstance(app).getString("sec", ""))); // the server's copy of the user's key
        View records = open(tap(grid, "红包", R.id.badge_image_item_home), "mis.intent.action.red.envelope", RedPacketRecordActivity.class)
                .findViewById(android.R.id.content);
        // The received tab is the one showing first, and with nothing received its empty text
        // appears.
        SignInBackend.waitFor(() -> findText(records, "您还没有抢到过红包") != null);
        ((TabLayout) records.findViewById(R.id.redpacket_record_tab)).getTabAt(1).select(); // her sent packet listed, no empty text
        SignInBackend.waitFor(() -> findText(records, "普通红包") != null);
        assertNull(findText(records, "您还没有发过红包"));
        open(tap(grid, "日程", R.id.badge_image_item_home), "mis.intent.action.ScheduleMain", ScheduleActivity.class);

        main.findViewById(R.id.tab_chat).performClick();
        // Clearing earlier starts makes started() return the intent from the schedule button's
        // click.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.btn_menu_main_schedule).performClick();
        // The schedule button's intent is checked against a null action, so it must carry none.
        open(started(), null, ScheduleActivity.class);

        MeActivity me = Robolectric.buildActivity(MeActivity.class, new Intent(app, MeActivity.class)).setup().get();
        Intent files = tap(me.findViewById(R.id.serviceRecycler), "我的文件", R.id.service_list_item);
        assertTrue(files.getBooleanExtra("extra_is_local_file", false));
        ChatFileActivity myFiles = open(files, "mis.intent.action.file", ChatFileActivity.class);
        assertEquals("我的文件", ((TextView) myFiles.findViewById(R.id.txt_chat_title_title)).getText().toString());
        assertNull("no window bar above the page's own title", myFiles.getSupportActionBar());
    }

    /** A native app the app-centre stand-in keeps (on the me page when personal). */
    private static String app(int id, String alias, String name, String url, int personal) {
        // Builds one app entry as lenient JSON with unquoted keys and single quotes, which Gson's
        // JsonParser accepts. The id is reused as sortId.
        return "{id:'" + id + "',alias:'" + alias + "',name:'" + name + "',type:1,entranceUrl:'" + url
                + "',categoryName:'办公',categorySort:'1',sortId:" + id + ",isDisplay:1,isPersonal:" + personal + "}";
    }

    /** Taps the cell (the view with the id) that shows the text, once shown; answers the page it started. */
    private Intent tap(View list, String text, int cellId) {
        SignInBackend.waitFor(() -> findText(list, text) != null);
        // Walks up from the view holding the text to the ancestor whose id is cellId, assuming
        // such an ancestor exists; that ancestor is what gets clicked.
        View cell = findText(list, text);
        while (cell.getId() != cellId) cell = (View) cell.getParent();
        // Clearing first makes started() wait for the activity this click starts, not one started
        // earlier.
        shadowOf(app).clearNextStartedActivities();
        cell.performClick();
        return started();
    }

    private Intent started() {
        // Polls the application's started-activity queue until an intent appears, storing it
        // through the one-element array from inside the lambda.
        Intent[] next = new Intent[1];
        SignInBackend.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The intent has the action (if any), resolves through the package manager to the page, and the page opens with it. */
    private <T extends Activity> T open(Intent started, String action, Class<T> page) {
        // A null action passes only for an intent without an action.
        assertEquals(action, started.getAction());
        // Resolution goes through the manifest's intent filters, so this fails if the intent
        // answers to another activity or to none.
        assertEquals(page.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Builds the page from a copy of the intent with the class set explicitly, so the page
        // receives the same action and extras.
        return Robolectric.buildActivity(page, new Intent(started).setClass(app, page)).setup().get();
    }
}
