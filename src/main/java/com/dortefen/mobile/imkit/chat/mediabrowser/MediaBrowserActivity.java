/*
 * Shows image and video chat messages from the launching intent in a swipeable pager that opens on
 * the clicked message. initData reads the message list, the clicked message and the mute flag from
 * intent extras and passes the list to initViewPager. initViewPager turns each message into a
 * MediaViewerModel in reverse list order and binds the models through a MediaPagerAdapter.
 * initViewPager needs viewPager, which only initView assigns. onCreate sets the layout with a
 * transparent, immersive status bar, and onPause calls MediaUtils.muteAudioFocus with true.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imageviewer.MultiTouchViewPager;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatMediaBaseActivity;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.widget.video.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaBrowserActivity extends ChatMediaBaseActivity {

    private static final String TAG = "MediaBrowserActivity";
    private MultiTouchViewPager viewPager;

    private List<IMessage> messages;
    IMessage clickedMessage;
    private MediaPagerAdapter adapter;
    private boolean muted;

    @Override
    protected boolean interceptBackPress() {
        return false;
    }

    private void finishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Returns null for a missing list or an out-of-range index. The index is read against the list
     * in intent order, which is the reverse of the pager's page order.
     */
    public IMessage getOriginMessage(int position) {
        if (messages == null || position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        messages = intent.getParcelableArrayListExtra("extra_media_msg_list");
        clickedMessage = intent.getParcelableExtra("extra_media_onclick_msg");
        muted = intent.getBooleanExtra("video_player_message_is_mute", false);
        IMLogger.dMsg(TAG, "initData", messages);
        initViewPager(messages);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_media);
    }

    public void initViewPager(List<IMessage> messages) {

        int messageCount = messages.size();
        ArrayList<MediaViewerModel> models = new ArrayList<>(messageCount);
        int currentSelectIndex = 0;
        // Walks the list from its end so the last message becomes page 0. A message at list index
        // i lands on page messageCount - i - 1, so with 5 messages the one at i = 1 becomes page
        // 3.
        for (int i = messageCount - 1; i >= 0; i--) {
            IMessage message = messages.get(i);
            // Matching is by local ID; if no message matches, the pager opens on page 0.
            if (message.getMessageLocalId() == clickedMessage.getMessageLocalId()) {
                currentSelectIndex = messageCount - i - 1;
            }
            MediaViewerModel model = new MediaViewerModel();
            if (message.getMessageBody() instanceof IMessageImageBody) {
                IMessageImageBody body = (IMessageImageBody) message.getMessageBody();
                // A non-empty path that starts with /storage is shown from disk. Otherwise the
                // remote URL is used, together with the recorded image size and full flag.
                if (!TextUtils.isEmpty(body.getPicFilePath()) && body.getPicFilePath().startsWith("/storage")) {
                    model.setImagePath(body.getPicFilePath());
                } else {
                    if(null != body.getImageSize()){
                        model.setSize(body.getImageSize().getSize());
                    }
                    model.setImagePath(body.getRemoteUrl());
                    model.setFull(body.isFull());
                }
            }
            // Videos keep their URL for playback and use the thumbnail as the page image.
            if (message.getMessageBody() instanceof IMessageVideoBody) {
                IMessageVideoBody body = (IMessageVideoBody) message.getMessageBody();
                model.setVideoUrl(body.getUrlPath());
                model.setImagePath(body.getThumbNailUrl());
                model.setVideo(true);
            }
            // A message with neither body type still gets an empty model, so each message has its
            // own page.
            models.add(model);
        }

        adapter = new MediaPagerAdapter(this, models);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentSelectIndex);
    }

    public boolean isMute() {
        return muted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setImmersiveMode(true);
        setContentFitsSystemWindows(false);
        setContentView(R.layout.activity_media_browser);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaUtils.muteAudioFocus(BaseApplication.getAppContext(), true);
    }
}
