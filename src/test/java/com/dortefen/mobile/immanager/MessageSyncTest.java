/*
 * Checks the sync centre's queue of directional messages against the HTTP server. A queued tip
 * goes to the assignMessage path and is delivered into per-user inboxes in the server store, and
 * then its ImSyncEntity row is removed. setUp clears the inboxes, so any stored value means this
 * test delivered something. A refused tip is retried with growing delays, which the tests reach by
 * moving the main looper's clock one second per poll, unless its retry flag is off. Entries are
 * sent one at a time, so a later tip waits behind one still retrying. A row written straight into
 * the table is picked up by checkLastSync.
 */
package com.dortefen.mobile.immanager;

import static com.dortefen.mobile.immanager.ImManagerTestSupport.ALICE;
import static com.dortefen.mobile.immanager.ImManagerTestSupport.BOB;
import static com.dortefen.mobile.immanager.ImManagerTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.dbcenter.db.bean.ImSyncEntity;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.dao.ImSyncEntityDao;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.request.RedPackDirectMsgReqDate;
import com.dortefen.mobile.imlib.model.sync.WrappedSyncEntity;
import com.dortefen.mobile.immanager.sync.MessageSyncCenter;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.immanager.ImManagerHandler;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The sync centre sends a queued directional message (the red packet "opened" tip) through
 * the chat adapter to the server, which delivers it to its receivers, and keeps it in its table only
 * until it is sent or given up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageSyncTest {
    private StubServer server;
    private ImSyncEntityDao table;

    @Before
    public void setUp() {
        server = ImManagerTestSupport.startHttp();
        server.store().put(ImManagerHandler.KEY_INBOXES, null);
        // The table is read through greenDAO directly to tell whether a message is still kept.
        table = DaoManager.getDaoSession(RuntimeEnvironment.getApplication()).getImSyncEntityDao();
    }

    private static WrappedSyncEntity packetOpened(String id, boolean canRetry) {
        IConversation withBob = new IConversation();
        withBob.setTargetId(BOB);
        withBob.setTargetSource(SOURCE);
        withBob.setConversationType(1);
        // The two users passed here are the ones whose inboxes receive the tip below; the packet
        // id is "rp-" plus the message id.
        RedPackDirectMsgReqDate tip = new RedPackDirectMsgReqDate("rp-" + id, withBob,
                ImManagerTestSupport.user(BOB), ImManagerTestSupport.user(ALICE));
        // Wraps the tip with the given message id, the current time and the retry flag.
        return new WrappedSyncEntity(3, 0, tip, id, System.currentTimeMillis(), 2, canRetry);
    }

    private long sent() {
        // Counts every assignMessage request received so far, so tests compare it with a count
        // taken first.
        return server.store().received().stream().filter(r -> "/wms/groups/action/assignMessage".equals(r.path)).count();
    }

    /** Asks the table itself: load() answers from greenDAO's cache, which a load racing the delete refills. */
    private boolean stored(String id) {
        return table.queryBuilder().where(ImSyncEntityDao.Properties.MessageId.eq(id)).count() > 0;
    }

    @Test
    public void aQueuedTipReachesBothUsersAndLeavesTheTable() {
        MessageSyncCenter.getInstance().addMessage(packetOpened("s1", true), true);
        // The inboxes were cleared in setUp, so any value means this send was delivered.
        ImManagerTestSupport.await(() -> server.store().get(ImManagerHandler.KEY_INBOXES) != null, "delivery");
        JsonObject inboxes = server.store().get(ImManagerHandler.KEY_INBOXES).getAsJsonObject();
        // Inboxes are keyed by user id, "@@" and source; BOB's first entry is the tip.
        JsonObject tip = inboxes.getAsJsonArray(BOB + "@@" + SOURCE).get(0).getAsJsonObject();
        assertEquals("MIS:RedpackReceive", tip.get("type").getAsString());
        assertEquals(BOB, tip.get("targetId").getAsString());
        // ALICE's inbox also holds one entry, so the tip reached both users.
        assertEquals(1, inboxes.getAsJsonArray(ALICE + "@@" + SOURCE).size());
        // The row goes only after delivery, so its removal is awaited separately.
        ImManagerTestSupport.await(() -> !stored("s1"), "row removed");
    }

    @Test
    public void aRefusedTipIsRetriedAfterTwoSecondsUnlessItMayNotBe() {
        long before = sent();
        // Emptying toUsers makes the server refuse the send, while retries stay allowed.
        WrappedSyncEntity retried = packetOpened("s2", true);
        ((RedPackDirectMsgReqDate) retried.getTarget()).toUsers = new ArrayList<>(); // the server refuses it
        MessageSyncCenter.getInstance().addMessage(retried, true);
        // The first attempt goes out without any time moving.
        ImManagerTestSupport.await(() -> sent() - before == 1, "first send");
        ImManagerTestSupport.await(() -> {
            // Each poll moves the clock one second, so the 2-second retry delay passes after a
            // couple of polls.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return sent() - before == 2;
        }, "retry");

        // s3 may not be retried, and it gets its own content so its request can be told apart.
        WrappedSyncEntity given = packetOpened("s3", false);
        ((RedPackDirectMsgReqDate) given.getTarget()).toUsers = new ArrayList<>();
        ((RedPackDirectMsgReqDate) given.getTarget()).content = "tip s3";
        MessageSyncCenter.getInstance().addMessage(given, true);
        // One at a time: s3 waits until s2 is given up after its fourth retry (2, 4, 8, 16 s).
        ImManagerTestSupport.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Six sends in all: s2's first send plus four retries, then s3's single attempt, after
            // which s3's row must be gone.
            return sent() - before == 6 && !stored("s3");
        }, "give up");
        // The last request carries s3's content, so s3 went only after s2 was passed over.
        assertTrue("sent last", server.store().received().stream().filter(r -> "/wms/groups/action/assignMessage".equals(r.path))
                .reduce((a, b) -> b).get().param("messageBody").contains("tip s3"));
        // Being passed over by the queue does not delete s2's row.
        assertTrue("kept for its next retry", stored("s2"));
        // No send was accepted, so no inbox was ever written.
        assertNull(server.store().get(ImManagerHandler.KEY_INBOXES));
    }

    /** A tip left in the table by an earlier run is read back and sent by checkLastSync. */
    @Test
    public void aStoredTipIsSentAgain() {
        // Emptied first so checkLastSync finds only this row.
        table.deleteAll();
        // The row holds the tip serialised with the app's Gson helper under message id s4.
        table.insert(new ImSyncEntity("s4", 2, 3, 0, System.currentTimeMillis(),
                GSonHelper.getGSon().toJson(packetOpened("s4", true).getTarget())));
        MessageSyncCenter.getInstance().checkLastSync();
        ImManagerTestSupport.await(() -> server.store().get(ImManagerHandler.KEY_INBOXES) != null, "delivery");
        // As with a queued tip, the row is removed once the tip has been delivered.
        ImManagerTestSupport.await(() -> !stored("s4"), "row removed");
    }
}
