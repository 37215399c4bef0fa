/*
 * Checks how PlayerView starts playing, against a host listener that records each callback. setUp
 * inflates one player item and makes the active network a connected LTE mobile link. On that link
 * an online source first asks the host through onCheckNetWork, and the video starts only after
 * onNetWorkTipConfirm. A local path starts at once, and its buttons reach the OperatorListener.
 */
package com.dortefen.mobile.widget.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import com.dortefen.mobile.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
    private Activity activity;
    private View item;
    private final List<String> events = new ArrayList<>();

    /**
     * The host records "ask", "play" and "pause". It answers true to the network check and reports
     * no dialog showing.
     */
    private final PlayerView.StartPlayListener host = new PlayerView.StartPlayListener() {
        @Override
        public void pauseOrStop() {
            events.add("pause");
        }

        @Override
        public boolean onCheckNetWork(PlayerView player) {
            events.add("ask");
            return true;
        }

        @Override
        public boolean isDialogShowing() {
            return false;
        }

        @Override
        public void onStartPlay(PlayerView player) {
            events.add("play");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        item = LayoutInflater.from(activity).inflate(R.layout.simple_player_view_player, null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network, not Wi-Fi, is what makes the online source ask the host
        // before playing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    private PlayerView player(String source) {
        // Sources starting with http are marked for online play; any other path is treated as
        // local.
        return new PlayerView(activity, item).setNetWorkTypeTie(true).setIsOnlinePlay(source.startsWith("http"))
                .setPlaySource(source, "会议录像").setStartPlayListener(host);
    }

    @Test
    public void onlineVideoOnMobileDataWaitsForTheHostThenPlays() {
        PlayerView player = player("http://localhost/v.mp4").startPlay();
        assertEquals(List.of("ask"), events);
        VideoView video = item.findViewById(R.id.app_video_surface);
        // The host was asked and answered true, yet the VideoView has no path until
        // onNetWorkTipConfirm is called.
        assertEquals(null, shadowOf(video).getVideoPath());

        player.onNetWorkTipConfirm();
        assertEquals(List.of("ask", "play"), events);
        assertEquals("http://localhost/v.mp4", shadowOf(video).getVideoPath());
        // Once playback starts, the play button is hidden.
        assertEquals(View.GONE, item.findViewById(R.id.app_video_play).getVisibility());
    }

    @Test
    public void localVideoPlaysAtOnceAndReportsButtons() {
        List<String> pressed = new ArrayList<>();
        player("/sdcard/v.mp4").setOperationListener(new OperatorListener() {
            @Override
            public void forward() {
                pressed.add("forward");
            }

            @Override
            public void save() {
                pressed.add("save");
            }
        }).startPlay();
        // Only "play" is recorded, with no "ask": the local path skips the network check even on
        // mobile data.
        assertEquals(List.of("play"), events);
        item.findViewById(R.id.app_media_save).performClick();
        assertEquals(List.of("save"), pressed);
    }
}
