/*
 * Follows a topic notice from a chat to the two pages it links to. The topic server is seeded with
 * one topic holding one comment, plus that comment's replies. A notices account is registered and
 * sends a MessageTopicContent whose ids match the seeded data, and the chat with it is opened.
 * Clicking the notice, and then its reply button, each starts an activity. The helper open checks
 * that intent's action and how it resolves, then builds the page. The test waits for each page's
 * adapter to fill from the seeded data.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicReplyListActivity;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.ReplyAdapter;
import com.dortefen.mobile.firmim.logic.topic.detail.adapter.TopicDetailAdapter;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imlib.model.message.customize.MessageTopicContent;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.TopicHandler;
import com.dortefen.stubserver.firmim.TopicReplyHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A topic notice in Alice's chat (李四 replied to her comment) opens the
 * topic through mis.intent.action.MAGIC_HOME_DETAIL and, from its reply button, the comment's
 * replies through mis.intent.action.MAGIC_HOME_REPLY; each action resolves to its page, which
 * shows what the topic stand-in keeps for the ids the notice carries.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicNoticePagesTest {

    /**
     * Sender of the notice; it is registered with ImServer before anything is said from it.
     */
    private static final String NOTICES = "MIS_TopicNotificationMsg_0001";

    @Test
    public void aTopicNoticeOpensItsTopicAndItsCommentsReplies() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer http = ImKitAppSupport.signInAlice();
        // Topic 101 holds exactly one comment, 101001, so the detail page's adapter is expected to
        // hold one item whose content is 已报名.
        http.store().put(TopicHandler.TOPICS, JsonParser.parseString("[{id:'101',title:'年会报名',summary:'今年年会在三月',"
                + "categoryId:'c1',type:1,readedNum:0,commentNum:1,comments:[{id:'101001',bspId:'alice',realName:'ALICE',"
                + "content:'已报名',time:'2026-12-01 10:00:00',praiseNum:'0',hasPraised:'0'}]}]"));
        // The reply key is REPLIES followed by 101001, the same id the notice carries as
        // rootCommentId.
        http.store().put(TopicReplyHandler.REPLIES + "101001", JsonParser.parseString("[{id:'101001001',pid:101001,"
                + "rootId:101001,taiId:101,bspId:'u2',realName:'李四',content:'我也去',time:'2026-12-01 11:00:00',praiseNum:0,hasPraised:'0'}]"));
        ImServer.get().addUser(NOTICES, SOURCE, "神奇家通知", "token-notices");
        MessageTopicContent notice = new MessageTopicContent();
        notice.realName = "李四";
        notice.noticeTitle = "回复了你";
        notice.noticeType = 2;
        notice.replyComment = "我也去";
        // These ids match the seeded data: 101001001 is the reply, 101001 its root comment and 101
        // the topic.
        notice.replyCommentId = "101001001";
        notice.rootComment = "已报名";
        notice.rootCommentId = "101001";
        notice.taiId = "101";
        notice.taiType = 1;
        notice.taiTitle = "年会报名";
        says(NOTICES, notice);
        ActivityController<ChatActivity2> chat = openChat(conversationWith(NOTICES));
        View root = chat.get().findViewById(android.R.id.content);
        // Waiting for the topic title ensures the notice row is laid out before its views are
        // looked up by id.
        await(() -> hasText(root, "年会报名"), "the topic notice");

        root.findViewById(R.id.layout_chat_topic_notice).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each click's intent
        // is read once, in click order.
        TopicDetailActivity topic = open(shadowOf(app).getNextStartedActivity(), "mis.intent.action.MAGIC_HOME_DETAIL", TopicDetailActivity.class);
        TopicDetailAdapter comments = (TopicDetailAdapter) ((RecyclerView) topic.findViewById(com.dortefen.mobile.firmim.R.id.recycler_magic_home_topic)).getAdapter();
        // The adapter fills from the topic server after the page opens, hence the wait before
        // reading its only comment.
        await(() -> comments.getDatas().size() == 1, "the topic's comment");
        assertEquals("已报名", comments.getDatas().get(0).getContent());

        // The reply button is on the same chat root; building the detail page above did not
        // replace the chat view.
        root.findViewById(R.id.button_chat_topic_notice_reply).performClick();
        TopicReplyListActivity replies = open(shadowOf(app).getNextStartedActivity(), "mis.intent.action.MAGIC_HOME_REPLY", TopicReplyListActivity.class);
        ReplyAdapter adapter = (ReplyAdapter) ((RecyclerView) replies.findViewById(com.dortefen.mobile.firmim.R.id.recycler_topic_comments)).getAdapter();
        // Both the header view and the last item are null until the page loads the comment and its
        // replies. The assertions below read both.
        await(() -> adapter.getHeaderView() != null && adapter.getLastItem() != null, "the comment and its replies");
        assertEquals("已报名", ((TextView) adapter.getHeaderView().findViewById(com.dortefen.mobile.firmim.R.id.text_root_comment_content)).getText().toString());
        assertEquals("我也去", adapter.getLastItem().getContent());
    }

    /** The started intent has the action, resolves through the package manager to the page, and the page opens with it. */
    private static <T extends android.app.Activity> T open(Intent started, String action, Class<T> page) {
        assertEquals(action, started.getAction());
        // resolveActivity with flags 0 matches the intent's action against the manifest's intent
        // filters. This checks that the action alone reaches the page, apart from the explicit
        // class set on the next line.
        assertEquals(page.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The copy keeps the action and extras but gets an explicit class, so Robolectric builds
        // exactly this page. setup runs create, start and resume.
        return Robolectric.buildActivity(page, new Intent(started).setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
    }
}
