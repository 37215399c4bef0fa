/*
 * Tests GroupCenter and MisGroup group requests against the HTTP stub, and IMUserHelper's user
 * cache and database. setUp starts the stub, empties its stored groups and saves its URL as the
 * network host, so each test starts with no groups. Group requests go through await, which passes
 * a callback into the call, runs the main looper until the callback answers, and returns a
 * three-element array. Tests read index 0 as the success flag and index 1 as the result. The
 * user-cache tests build their own callbacks and wait loops instead.
 */
package com.dortefen.mobile.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imlib.group.MisGroup;
import com.dortefen.mobile.imlib.group.mis.GroupCenter;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.CreateGroupModel;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imlib.GroupHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A group is created and read back, and its members listed and added, through imlib's
 * group requests (GroupCenter, MisGroup) on the app's HTTP stand-in, and kept in the address book
 * as "my groups"; users kept in the user cache
 * and its database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupsTest {

    @Before
    public void setUp() {
        StubServer server = StubServer.start();
        // Storing null under the groups key clears any groups an earlier test created, so "my
        // groups" and lookups start empty.
        server.store().put(GroupHandler.KEY_GROUPS, null);
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug"; // a test build: the saved host is honoured
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the callback answers; returns {ok, result or code, extra}. */
    private static Object[] await(java.util.function.Consumer<IAbstractMainThreadCallback> call) {
        // A one-slot array lets the anonymous callback publish its answer to this method.
        // answer[0] stays null until one of the two callbacks runs.
        Object[][] answer = new Object[1][];
        call.accept(new IRequestTaskCallBack() {
            @Override
            public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
                // On success the array is {true, result, extra}. On failure it is {false,
                // errorCode, errorMsg}, so index 1 is then a code and index 2 a message string,
                // not a map.
                answer[0] = new Object[]{true, result, extra};
            }

            @Override
            public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
                answer[0] = new Object[]{false, errorCode, errorMsg};
            }
        });
        // The callbacks arrive on the main looper, which Robolectric only runs when idled. The
        // loop therefore idles it every 20 ms until an answer lands or 30 s pass, and
        // assertNotNull turns the timeout into a failure.
        long end = System.currentTimeMillis() + 30_000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer within 30 s", answer[0]);
        return answer[0];
    }

    /**
     * Builds a member with id and source set; the id goes to both the constructor and the public
     * field.
     */
    private static IMUser user(String id) {
        IMUser user = new IMUser(id);
        user.id = id;
        user.source = ImlibTestSupport.SOURCE;
        return user;
    }

    @Test
    public void createdGroupIsReadBackWithItsMembers() {
        CreateGroupModel model = new CreateGroupModel(Arrays.asList(user("bob"), user("carol")), null);
        model.groupName = "Project";
        Object[] created = await(cb -> GroupCenter.getInstance().createGroup("create", "create", model, cb));
        // Putting Arrays.toString of the answer in the message shows the error code and text when
        // creation fails.
        assertEquals(Arrays.toString(created), true, created[0]);
        IPair pair = (IPair) created[1];
        // Index 2 holds the success extra only after index 0 was checked true; here it echoes the
        // group name.
        assertEquals("Project", ((HashMap) created[2]).get("groupName"));

        // Reads the group back by the target id of the pair that creation returned, under the
        // handler's group source.
        Object[] read = await(cb -> GroupCenter.getInstance().getGroupInfoByGroupId("info", "info",
                new IPair(pair.getTargetId(), GroupHandler.GROUP_SOURCE), cb));
        assertEquals(true, read[0]);
        DGroup group = (DGroup) read[1];
        assertEquals(pair.getTargetId(), group.groupId);
        assertEquals("Project", group.groupName);
        // Two users were passed to the model, and the group read back reports two members.
        assertEquals(2, group.memberCount);
    }

    /** A group saved to the user's address book is one of "my groups"; taken out, it is not. */
    @Test
    public void groupSavedToTheAddressBookIsListedUntilTakenOut() {
        IMUserHelper.getInstance().setCurrentUser(user("alice"));
        CreateGroupModel model = new CreateGroupModel(Arrays.asList(user("alice"), user("bob")), null);
        model.groupName = "Lunch";
        String id = ((IPair) await(cb -> GroupCenter.getInstance().createGroup("create", "create", model, cb))[1]).getTargetId();
        MisGroup groups = new MisGroup();
        // The true flag makes addOrDelFromAddressBook add the group to the address book.
        assertEquals(true, await(cb -> groups.addOrDelFromAddressBook("add", "add", id, GroupHandler.GROUP_SOURCE, true, cb))[0]);
        Object[] mine = await(cb -> groups.getFavoriteGroup("mine", "mine", cb));
        // Only one group has been saved, so the first entry of the favourite list is the one just
        // created.
        assertEquals("Lunch", ((List<DGroup>) mine[1]).get(0).groupName);

        assertEquals(true, await(cb -> groups.delFromAddressBook("del", "del", id, GroupHandler.GROUP_SOURCE, cb))[0]);
        // Once the only saved group is taken out, getFavoriteGroup answers through the fail
        // callback rather than with an empty list, so index 0 is false.
        assertEquals(false, await(cb -> groups.getFavoriteGroup("mine", "mine", cb))[0]);
    }

    @Test
    public void unknownGroupIsAnEmptyResult() {
        Object[] read = await(cb -> GroupCenter.getInstance().getGroupInfoByGroupId("info", "info",
                new IPair("no-such-group", GroupHandler.GROUP_SOURCE), cb));
        // An unknown group id is reported through the fail callback, not as a success carrying
        // null.
        assertEquals(false, read[0]);
    }

    @SuppressWarnings("unchecked")
    private static List<String> memberIds(MisGroup group, String groupId) {
        // Asserts success before the cast, so a failed listing shows its code instead of a
        // ClassCastException. Ids are collected in the order the server returns them.
        Object[] listed = await(cb -> group.getGroupMember("members", "members", groupId, GroupHandler.GROUP_SOURCE, cb));
        assertEquals(Arrays.toString(listed), true, listed[0]);
        List<String> ids = new ArrayList<>();
        for (IMUser member : (List<IMUser>) listed[1]) ids.add(member.id);
        return ids;
    }

    /** A created group's members are listed (and kept as users); an invited person joins them. */
    @Test
    public void membersAreListedAndInvitedPeopleJoin() {
        CreateGroupModel model = new CreateGroupModel(Arrays.asList(user("bob"), user("carol")), null);
        model.groupName = "Project";
        String groupId = ((IPair) await(cb -> GroupCenter.getInstance().createGroup("create", "create", model, cb))[1]).getTargetId();
        MisGroup group = new MisGroup();
        assertEquals(Arrays.asList("bob", "carol"), memberIds(group, groupId));
        // Listing the members also puts them in the user cache, so carol is found without being
        // stored directly.
        assertEquals("carol", IMUserHelper.getInstance().getIMUser("carol").id);

        Object[] invited = await(cb -> group.inviteJoinGroup("invite", "invite", groupId, GroupHandler.GROUP_SOURCE,
                Arrays.asList(user("dave")), cb));
        assertEquals(true, invited[0]);
        // The comparison is by list order: the invited user must follow the two original members.
        assertEquals(Arrays.asList("bob", "carol", "dave"), memberIds(group, groupId));
    }

    /** A user put in the database is found again after the memory cache forgot it; an unknown id is not. */
    @Test
    public void userCacheFallsBackToTheDatabase() {
        IMUser erin = user("erin");
        erin.username = "Erin";
        java.util.concurrent.atomic.AtomicBoolean stored = new java.util.concurrent.atomic.AtomicBoolean();
        // The callback sets the flag only on success; a failure leaves it false, and the assertion
        // after the loop fails.
        IMUserHelper.getInstance().putInDB("put", erin, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
                stored.set(true);
            }

            @Override
            public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
            }
        });
        long end = System.currentTimeMillis() + 30_000;
        while (!stored.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals(true, stored.get());
        // Dropping the user from the memory cache only, so the next lookup has to fall back to the
        // database, which still holds the username.
        IMUserHelper.getInstance().remove("erin");
        assertEquals("Erin", IMUserHelper.getInstance().getIMUser("erin").username);
        // An id never stored is found in neither layer, so the lookup returns null.
        assertNull(IMUserHelper.getInstance().getIMUser("nobody"));
    }

    /** A user removed by id leaves the database too. */
    @Test
    public void aRemovedUserLeavesTheDatabase() {
        IMUser frank = user("frank");
        frank.username = "Frank";
        // This putInDB overload takes no callback, so the loop below polls the database directly,
        // up to 30 s, until the row appears.
        IMUserHelper.getInstance().putInDB(frank);
        long end = System.currentTimeMillis() + 30_000;
        while (IMUserHelper.getInstance().getIMUserFromDb("frank") == null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // Both callbacks set the same flag, so the loop waits for any answer, and the assertNull
        // on the database decides the outcome.
        IMUserHelper.getInstance().removeFromDB("remove", "frank", new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
                done.set(true);
            }

            @Override
            public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
                done.set(true);
            }
        });
        end = System.currentTimeMillis() + 30_000;
        while (!done.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals(true, done.get());
        assertNull(IMUserHelper.getInstance().getIMUserFromDb("frank"));
    }
}
