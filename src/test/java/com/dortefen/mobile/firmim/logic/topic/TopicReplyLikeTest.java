/*
 * Opens a topic's page, goes to its comment's reply list, likes the first reply, and checks the
 * count three ways: on screen, in the stub server's store, and after both pages are destroyed and
 * opened again. The test first fills the store with one topic that has one comment, and with one
 * reply under the key REPLIES plus that comment's id. Only then does it open the pages, so their
 * first load already shows the seeded count of 4. replyList opens the two activities and returns
 * the reply list, handing both controllers back through the opened array. firstReplysLike polls
 * that list until its first reply's like view is bound.
 */
package com.dortefen.mobile.firmim.logic.topic;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicReplyListActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.TopicHandler;
import com.dortefen.stubserver.firmim.TopicReplyHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A reply to a topic's comment liked from its reply list; the count is one up, and kept. */
@RunWith(RobolectricTestRunner.class)
public class TopicReplyLikeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The like view of the reply list's first reply, once shown. */
    private static TextView firstReplysLike(RecyclerView list) {
        // A one-slot array lets the polling lambda hand the found view back, because a lambda may
        // only capture effectively final locals.
        TextView[] like = new TextView[1];
        waitFor(() -> {
            // The list is measured and laid out at a fixed 1080x1920 on every poll, so rows whose
            // data has arrived since the last poll get bound; until then no view holder exists to
            // find.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The test treats adapter position 1 as the first reply, so position 0 holds some
            // other row.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
            // The assignment inside the condition keeps the like view, and the poll ends only once
            // the row exists and contains text_item_topic_comment_like.
            return row != null && (like[0] = row.itemView.findViewById(R.id.text_item_topic_comment_like)) != null;
        });
        return like[0];
    }

    /** The topic's page, and its comment's replies opened from it; answers the reply list. */
    private static RecyclerView replyList(Application app, ActivityController<?>[] opened) {
        // The extras match the seeded topic's id "101" and its type 1.
        Intent intent = new Intent(app, TopicDetailActivity.class).putExtra("topicId", "101").putExtra("type", 1);
        ActivityController<TopicDetailActivity> topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        RecyclerView comments = topic.get().findViewById(R.id.recycler_magic_home_topic);
        View[] reply = new View[1];
        waitFor(() -> {
            comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            comments.layout(0, 0, 1080, 1920);
            // The poll waits until any bound comment row shows its reply button; with one seeded
            // comment, the first match is that comment's button.
            return (reply[0] = comments.findViewById(R.id.text_item_topic_comment_reply)) != null;
        });
        reply[0].performClick();
        // Robolectric records started activities instead of launching them, so the reply list's
        // intent is read from the topic activity's shadow and built here by hand.
        ActivityController<TopicReplyListActivity> replies = Robolectric.buildActivity(TopicReplyListActivity.class,
                shadowOf(topic.get()).getNextStartedActivity()).setup();
        // Both controllers are handed out so the test can destroy them, the reply list first,
        // before opening a fresh pair.
        opened[0] = topic;
        opened[1] = replies;
        return replies.get().findViewById(R.id.recycler_topic_comments);
    }

    @Test
    public void aLikedReplyCountsOneMoreAndKeepsIt() {
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        server.store().put(TopicHandler.TOPICS, JsonParser.parseString("[{id:'101',title:'年会报名',summary:'今年年会在三月',"
                + "categoryId:'c2',type:1,readedNum:5,commentNum:1,comments:[{id:'101001',bspId:'u2',realName:'李四',"
                + "content:'已报名',time:'2026-12-01 10:00:00',praiseNum:'2',hasPraised:'0',replyNum:1}]}]"));
        // Replies are stored under REPLIES plus the id of the comment they answer, here 101001.
        server.store().put(TopicReplyHandler.REPLIES + "101001", JsonParser.parseString("[{id:'101001001',pid:101001,"
                + "rootId:101001,taiId:101,bspId:'u3',realName:'张三',content:'一起去',time:'2026-12-01 11:00:00',praiseNum:4}]"));
        ActivityController<?>[] opened = new ActivityController<?>[2];
        RecyclerView list = replyList(app, opened);
        assertEquals("4", firstReplysLike(list).getText().toString());

        firstReplysLike(list).performClick();
        // The new count appears asynchronously, so the test polls until it reads 5 (the seeded 4
        // plus one) instead of asserting at once.
        waitFor(() -> "5".equals(firstReplysLike(list).getText().toString()));
        // The like reached the server: the stored reply's praiseNum went from 4 to 5.
        assertEquals(5, server.store().get(TopicReplyHandler.REPLIES + "101001").getAsJsonArray().get(0).getAsJsonObject().get("praiseNum").getAsInt());

        opened[1].pause().stop().destroy();
        opened[0].pause().stop().destroy();
        // The pages are newly built, so a 5 here comes from a reload rather than from the old
        // view's local state.
        assertEquals("5", firstReplysLike(replyList(app, opened)).getText().toString());
    }
}
