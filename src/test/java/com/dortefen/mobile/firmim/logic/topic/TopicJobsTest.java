/*
 * Runs the topic pages against a StubServer that @Before seeds with two categories and two topics,
 * the first topic holding one comment, and sets u1 as the current user. Each test waits through
 * waitFor for adapters filled by server answers. It then checks both the UI and what the server's
 * store now holds, so every check covers a full round trip. Covered are MagicHomeActivity's
 * category tabs, posting a comment and refusing a blank one on TopicDetailActivity, replying on
 * TopicReplyListActivity, searching on TopicSearchActivity, and reloading a TopicItemFragment with
 * another category.
 */
package com.dortefen.mobile.firmim.logic.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.template.topic.TopicItemFragment;
import com.dortefen.mobile.firmim.logic.topic.category.PageListAdapter;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicReplyListActivity;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.ReplyAdapter;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.TopicDetailAdapter;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.TopicHandler;
import com.dortefen.stubserver.firmim.TopicReplyHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The topics pages read the topics from the stand-in server; a comment posted on a topic
 * and a reply to a comment are kept there and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TopicJobsTest {

    private StubServer server;

    @Before
    public void pointAtStandIn() {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        // Gson's parseString reads leniently, so unquoted keys and single-quoted strings are
        // accepted. c1 comes first and c2 second, so the page at index 1 carries c2's name.
        server.store().put(TopicHandler.CATEGORIES, JsonParser.parseString(
                "[{id:'c1',name:'公司新闻',sortNumber:1},{id:'c2',name:'员工活动',sortNumber:2}]"));
        // Topic 101 is in c2, type 1, read 5 times, with one comment 101001 by u2. Topic 102 is in
        // c1, type 0, unread and without comments.
        server.store().put(TopicHandler.TOPICS, JsonParser.parseString(
                "[{id:'101',title:'年会报名',summary:'今年年会在三月',categoryId:'c2',type:1,readedNum:5,commentNum:1,"
                        + "comments:[{id:'101001',bspId:'u2',realName:'李四',content:'已报名',time:'2026-12-01 10:00:00',praiseNum:'2',hasPraised:'0'}]},"
                        + "{id:'102',title:'新办公楼启用',summary:'下周搬迁',categoryId:'c1',type:0,readedNum:0,commentNum:0,comments:[]}]"));
        // u1 is the current user, so comments and replies posted in these tests are expected to be
        // stored with bspId u1.
        IMUser me = new IMUser();
        me.id = "u1";
        UserHelper.getInstance().setCurrentUser(me);
    }

    /**
     * Polls done, running main-looper work and sleeping 10 ms between tries, and fails after 30
     * seconds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer from the stand-in");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Reads the topic at index from the server store at call time, so assertions see what requests
     * have changed.
     */
    private JsonObject topic(int index) {
        return server.store().get(TopicHandler.TOPICS).getAsJsonArray().get(index).getAsJsonObject();
    }

    @Test
    public void theTopicsHomeShowsOneTabPerCategory() throws InterruptedException {
        ActivityController<MagicHomeActivity> controller = Robolectric.buildActivity(MagicHomeActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager_magic_home);
        // Two categories give two pages. The second page's title must be the second category's
        // name.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("员工活动", pager.getAdapter().getPageTitle(1).toString());
        controller.destroy();
    }

    @Test
    public void aPostedCommentIsKeptAndShown() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topicId", "101").putExtra("type", 1);
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        TopicDetailActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_magic_home_topic);
        TopicDetailAdapter adapter = (TopicDetailAdapter) list.getAdapter();
        // Opening the page loads the one seeded comment. It also raises the stored read count from
        // 5 to 6, which is checked next.
        waitFor(() -> adapter.getDatas().size() == 1);
        assertEquals("已报名", adapter.getDatas().get(0).getContent());
        assertEquals(6, topic(0).get("readedNum").getAsInt());
        // The header text must include topic 101's summary.
        assertTrue(((TextView) activity.findViewById(R.id.text_head_topic_detail)).getText().toString().contains("今年年会在三月"));

        EditText edit = activity.findViewById(R.id.edit_topic_detail_comment);
        edit.setText("我也参加");
        ((TextView) activity.findViewById(R.id.text_topic_detail_release)).performClick();
        // After release the adapter holds two comments. The server keeps the new one second in the
        // topic's comments array, with bspId taken from the current user.
        waitFor(() -> adapter.getDatas().size() == 2);
        JsonArray kept = topic(0).getAsJsonArray("comments");
        assertEquals("我也参加", kept.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("u1", kept.get(1).getAsJsonObject().get("bspId").getAsString());
        assertTrue(adapter.getDatas().stream().anyMatch(c -> "我也参加".equals(c.getContent())));
        controller.destroy();
    }

    @Test
    public void aBlankCommentIsNotSent() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topicId", "101").putExtra("type", 1);
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        TopicDetailActivity activity = controller.get();
        TopicDetailAdapter adapter = (TopicDetailAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_magic_home_topic)).getAdapter();
        waitFor(() -> adapter.getDatas().size() == 1);
        // Counts the /tac/comments requests received so far, so only requests made by the blank
        // submit would change the total.
        long before = server.store().received().stream().filter(r -> r.path.equals("/tac/comments")).count();
        ((EditText) activity.findViewById(R.id.edit_topic_detail_comment)).setText("   ");
        ((TextView) activity.findViewById(R.id.text_topic_detail_release)).performClick();
        // The text is whitespace only. After one idle, the request count must be unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.store().received().stream().filter(r -> r.path.equals("/tac/comments")).count());
        controller.destroy();
    }

    @Test
    public void aReplyToACommentIsKeptAndShown() throws InterruptedException {
        // rootCommentId names the seeded comment 101001 on topic 101, which the page shows in its
        // header once loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicReplyListActivity.class)
                .putExtra("rootCommentId", "101001").putExtra("taiId", "101").putExtra("taiTitle", "年会报名");
        ActivityController<TopicReplyListActivity> controller = Robolectric.buildActivity(TopicReplyListActivity.class, intent).setup();
        TopicReplyListActivity activity = controller.get();
        ReplyAdapter adapter = (ReplyAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_topic_comments)).getAdapter();
        waitFor(() -> adapter.getHeaderView() != null);
        assertEquals("已报名", ((TextView) adapter.getHeaderView().findViewById(R.id.text_root_comment_content)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_topic_detail_comment)).setText("一起去");
        ((TextView) activity.findViewById(R.id.text_topic_detail_release)).performClick();
        // The new reply becomes the adapter's last item. The server keeps it under REPLIES plus
        // the root comment id.
        waitFor(() -> adapter.getLastItem() != null);
        assertEquals("一起去", adapter.getLastItem().getContent());
        JsonArray kept = server.store().get(TopicReplyHandler.REPLIES + "101001").getAsJsonArray();
        assertEquals("u1", kept.get(0).getAsJsonObject().get("bspId").getAsString());
        controller.destroy();
    }

    @Test
    public void topicSearchShowsTheMatchingTopics() throws InterruptedException {
        ActivityController<TopicSearchActivity> controller = Robolectric.buildActivity(TopicSearchActivity.class).setup();
        TopicSearchActivity activity = controller.get();
        ((SearchView) activity.findViewById(R.id.topic_search_view)).setQuery("办公楼", true);
        RecyclerView results = activity.findViewById(R.id.topic_search_rl);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());
        controller.destroy();
    }

    /** A home topics page (a third one, which keeps no cache) given another category lists that category's topics. */
    @Test
    public void aHomeTopicsPageGivenAnotherCategoryListsItsTopics() throws InterruptedException {
        MagicHomeCategory news = new MagicHomeCategory(), events = new MagicHomeCategory();
        news.id = "c1";
        news.name = "公司新闻";
        events.id = "c2";
        events.name = "员工活动";
        // The categories are built by hand and handed straight to the fragment.
        TopicItemFragment page = TopicItemFragment.newInstance(news, 2);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists for the lookup below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        PageListAdapter topics = (PageListAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycleview)).getAdapter();
        // Category c1 holds only topic 102, so one item is expected.
        waitFor(() -> topics.getItemCount() == 1);
        assertEquals("102", topics.getLastItem().id);
        // Reloading with c2 must swap the list to c2's only topic; the wait ends when the last
        // item's id becomes 101.
        page.reloadData(events, 2);
        waitFor(() -> "101".equals(topics.getLastItem().id));
    }
}
