/*
 * Builds the surroundings each call test runs in. The constructor clears leftover state, starts
 * the local server and points the report URLs and WRTCManager at it. It then installs a listener
 * that answers token, invite, version-check, event, record and server-state requests at once and
 * copies what it receives into lists the tests read. await and roomScreen are how tests move the
 * paused main looper forward, and Peer is the far end, a second WRTCSession that joins the
 * invite's room. Tests construct this before startCall, so the manager is initialised with this
 * listener when the call begins.
 */
package com.dortefen.android.wrtckit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dortefen.android.wrtckit.api.WRTCListener;
import com.dortefen.android.wrtckit.command.WRTCEventCommand;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.model.WRTCCallInfo;
import com.dortefen.stubserver.StubServer;
import com.dortefen.wrtc.WRTCSession;
import com.dortefen.wrtc.api.OnEnterRoomCallback;
import com.dortefen.wrtc.api.WRTCContext;
import com.dortefen.wrtc.stats.ReportUrls;
import com.dortefen.wrtc.util.WRTCUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.wrtc.SurfaceViewRenderer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call's surroundings for the tests: the room server stand-in, the host's listener as the IM
 * side would answer it, and the other party as a second call session in this process.
 */
class CallTestSupport {

    /**
     * The local user's id and source passed to init; the token handed out is built from the same
     * id.
     */
    static final String LOCAL_ID = "u1";
    static final int LOCAL_SOURCE = 2;

    final Application app = RuntimeEnvironment.getApplication();
    final StubServer server = StubServer.start();
    /**
     * Copy-on-write lists let the test thread read them while listener callbacks add to them,
     * whichever thread those run on.
     */
    final List<WRTCCallInfo> invites = new CopyOnWriteArrayList<>();
    final List<WRTCCallInfo> records = new CopyOnWriteArrayList<>();
    final List<WRTCCallInfo> serverStates = new CopyOnWriteArrayList<>();
    final List<WRTCEventCommand> events = new CopyOnWriteArrayList<>();
    /** While set, the version check waits; its callback is kept for the test to answer. */
    volatile boolean holdVersionCheck;
    /**
     * Set only while holdVersionCheck is true; it is volatile so the test thread sees it as soon
     * as await polls.
     */
    volatile WRTCListener.RequestClientVerCheckCallBack heldVersionCheck;

    CallTestSupport() throws Exception {
        // each test is a fresh app start: no earlier tap counts for the double-tap guard
        java.lang.reflect.Field lastClick = com.dortefen.android.wrtckit.util.ClickUtil.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // Granted up front, so the room screen finds audio and camera access already given.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        // the ringtone plays as a 1 s clip
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Reports go to the same local server as the room API, under the same /wrtc path.
        ReportUrls.setBaseUrl(server.url() + "/wrtc");
        WRTCManager manager = WRTCManager.getInstance();
        if (manager.getCurrentState() != null) {
            // a call an earlier test left open ends with it
            manager.finishCall();
        }
        // The manager is a singleton that outlives each test, so it is re-initialised here with
        // this test's server URL.
        manager.init(app, "im-app", "android", server.url() + "/wrtc", LOCAL_ID, LOCAL_SOURCE);
        manager.setWRTCListener(new WRTCListener() {
            @Override
            public void requestRTCToken(RequestRTCTokenCallBack callBack) {
                // Every token request succeeds with code 0 and a token built from the local id.
                callBack.onGotRTCToken(0, "", "token-" + LOCAL_ID);
            }

            @Override
            public void sendCallCommand(WRTCCallInfo info, SendCallCommandCallBack callBack) {
                // Each invite is recorded and reported as sent with code 0; the test itself then
                // lets a Peer into the room.
                invites.add(info);
                callBack.onSendCallCommand(0, "");
            }

            @Override
            public void requestClientVerCheck(RequestClientVerCheckCallBack callBack) {
                // With holdVersionCheck set, the callback is parked and never answered here;
                // otherwise the check passes at once.
                if (holdVersionCheck) {
                    heldVersionCheck = callBack;
                    return;
                }
                callBack.onResponse(true, "");
            }

            @Override
            public void sendEventCommand(WRTCEventCommand command) {
                events.add(command);
            }

            @Override
            public void insertLocalMessage(WRTCCallInfo info) {
                // records receives the local message entries and serverStates the updateCallState
                // entries; tests read the first of each to see how a call ended.
                records.add(info);
            }

            @Override
            public void updateCallState(WRTCCallInfo info) {
                serverStates.add(info);
            }
        });
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (30 s at
     * most).
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // A 30 s wall-clock deadline bounds the loop, which fails with an AssertionError naming
        // what was awaited.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round advances the looper clock 20 ms and then sleeps 20 ms, so main-thread
            // timers and work on other threads both move at roughly real time; a 300 ms timer
            // fires after about 15 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A final idle runs whatever is already due, so the test continues from a settled main
        // thread once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The room screen the manager started.
     */
    ActivityController<WRTCRoomActivity> roomScreen() {
        // Intents for other activities may come first, so they are skipped until the room
        // activity's; reading consumes the queue.
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !WRTCRoomActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        if (started == null) {
            throw new AssertionError("WRTCRoomActivity was not started");
        }
        // setup takes the activity through create, start, resume and visibility with the intent
        // the manager sent.
        ActivityController<WRTCRoomActivity> screen = Robolectric.buildActivity(WRTCRoomActivity.class, started).setup();
        // the user takes a moment before touching the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    static <T> T fragment(Activity activity, Class<T> type) {
        // Returns null when the container is empty or holds another fragment type, so callers can
        // poll with a null check.
        Object fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        return type.isInstance(fragment) ? type.cast(fragment) : null;
    }

    /**
     * The other party's phone: its own call session in the same room.
     */
    static class Peer implements WRTCContext.WRTCStatusCallback {
        /**
         * One session per peer, registered with this object as its status callback in the
         * constructor.
         */
        final WRTCSession session = new WRTCSession();
        final List<Integer> roomStatuses = new CopyOnWriteArrayList<>();
        volatile boolean joined;
        volatile WRTCUtils.CALL_STATE callState;

        Peer() {
            session.setWRTCCallback(this);
        }

        void join(String roomId, boolean caller, Map<String, String> extra) {
            // The room is set before joining, so the join goes to the invite's room.
            session.resetRoomWith(roomId);
            session.joinToRoom(caller, new OnEnterRoomCallback() {
                @Override
                public void onConnectedRoom() {
                    // joined is set only on a successful connect; a join error goes into
                    // roomStatuses instead, so a failed join shows up as await timing out on
                    // joined.
                    joined = true;
                }

                @Override
                public void onJoinToRoomError(int statusCode, String message) {
                    roomStatuses.add(statusCode);
                }
            }, extra);
        }

        /**
         * Picks up, as the other phone's call screen does: audio only, or with its two renderers.
         */
        void answer(boolean video) {
            // For video, the two renderers are built on the application context; for audio, the
            // session starts with video off.
            if (video) {
                session.initRenderers(new SurfaceViewRenderer(RuntimeEnvironment.getApplication()),
                        new SurfaceViewRenderer(RuntimeEnvironment.getApplication()));
            } else {
                session.setInitialVideoEnabled(false);
            }
            // The call is accepted before the peer connection is created.
            session.accept(null);
            session.createPeerConnection();
        }

        @Override
        public void didChangeVideoSize(SurfaceViewRenderer renderer, int width, int height) {
        }

        @Override
        public void onAudioModeStatus(int mode) {
        }

        @Override
        public void onCallConnected(WRTCUtils.CALL_STATE state) {
            callState = state;
        }

        @Override
        public void onNetworkAndFrameRateStats(int state) {
        }

        @Override
        public void onReceivedServerInfoMessage(String message) {
        }

        @Override
        public void onReceivedTransmitMessage(String message) {
        }

        @Override
        public void onRoomStatus(int roomStatus, String roomMessage) {
            // Every room status is kept in arrival order, repeats included, so tests can use
            // contains to see whether a given code reached this side.
            roomStatuses.add(roomStatus);
        }

        @Override
        public void onVideoFirstFrameRendered() {
        }
    }
}
