/*
 * Opens a full-screen ImageViewer over the image messages, video messages and image or video file
 * messages passed in the intent, starting on the clicked one. An overlay shows the page count with
 * save and show-full buttons, and a menu offers forward and download. onCreate calls initView
 * before initData, so the overlay exists when viewMedia hands it to the viewer builder. initVm
 * builds the page models together with modelMessages, a list kept index-aligned with them that
 * getOriginMessage and the network receiver read. Between onResume and onPause a connectivity
 * receiver can pause online playback and ask before it goes on, and dismissing the viewer clears
 * shared state and finishes the activity.
 */
package com.dortefen.mobile.imkit.chat.mediabrowser;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dortefen.mobile.base.common.utils.ConvertUtils;
import com.dortefen.mobile.imageviewer.ImageViewer;
import com.dortefen.mobile.imageviewer.OnMenuItemClickListener;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.SaveImageCallback;
import com.dortefen.mobile.imageviewer.widget.overlay.DefaultOverlayView;
import com.dortefen.mobile.imageviewer.widget.overlay.SaveImageListener;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatMediaBaseActivityV2;
import com.dortefen.mobile.imkit.utils.FileTypeImgUtil;
import com.dortefen.mobile.imkit.utils.MessageCardUtils;
import com.dortefen.mobile.imkit.widget.dialog.NetWorkTipDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnCancelListener;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.util.FileUtils;
import com.dortefen.mobile.imlib.util.IMLogger;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.widget.utils.MisNetworkUtils;
import com.dortefen.mobile.widget.utils.NetworkTipUtils;
import com.dortefen.mobile.widget.video.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class MediaBrowserTransparentActivity extends ChatMediaBaseActivityV2 {

    private static final String TAG = "MediaBrowserTransparentActivity";

    /**
     * The raw list from the intent, including file messages that get no page.
     */
    private List<IMessage> messages;
    IMessage clickedMessage;

    private boolean muted;
    View rootView;

    private MediaPagerAdapter adapter;

    /**
     * One model per page; every listener indexes into it after checking the position with
     * isValidIndex.
     */
    private List<MediaViewerModel> models;

    /**
     * Holds the message behind each entry of models at the same index, so a page position maps
     * straight to its message.
     */
    private List<IMessage> modelMessages;

    private DefaultOverlayView overlayView;

    private ImageViewer imageViewer;

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private NetWorkTipDialog networkTipDialog;

    int startPosition = 0;  //初始化图片位置

    int messageCount = 0;  //所有图片数量

    //是否忽略网络变化
    private boolean ignoreNetworkChange = false;

    // 网络dialog闲置状态
    private boolean networkDialogIdle = true;

    /**
     * Handles connectivity broadcasts only while registered, which is between onResume and
     * onPause.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // onCreate sets the flag, so the first broadcast after creation is skipped and the
            // flag flips back to false. Broadcasts after a later re-registration in onResume are
            // not skipped.
            if (ignoreNetworkChange) {
                ignoreNetworkChange = !ignoreNetworkChange;
                return;
            }
            int netState = MisNetworkUtils.getNetWorkType(MediaBrowserTransparentActivity.this);
            // Acts only on the type codes 2, 3, 4 and 6 returned by
            // MisNetworkUtils.getNetWorkType; other codes leave playback alone.
            if (netState == 2
                    || netState == 3
                    || netState == 4
                    || netState == 6) {
                PlayerView mPlayer = adapter.getCurrentPlayingItem();
                // Stops when nothing is playing, when playback is not online, or when
                // NetworkTipUtils says the tip may not be shown now.
                if (mPlayer == null || !mPlayer.isOnlinePlay() || !NetworkTipUtils.isCanShowNetWorkTip()) {
                    return;
                }
                int index = adapter.getSelectedIndex();
                // The adapter's selected index is checked against the messages that have pages before it is used.
                if (modelMessages == null || index < 0 || index >= modelMessages.size()) {
                    return;
                }
                // Playback is paused before the dialog opens; confirming the dialog hands control
                // back to the player.
                if (mPlayer.isPlaying()) {
                    mPlayer.pausePlay();
                }
                // The message body may be an IMessageVideoBody or an IMessageFileBody.
                onCheckNetwork(modelMessages.get(index), mPlayer);
            }
        }
    };

    @Override
    protected boolean interceptBackPress() {
        return false;
    }

    /**
     * Created on the looper of the thread that builds the activity, so download callbacks can post
     * toasts and overlay changes through it. It is set to null on dismiss, after which the helpers
     * that post to it do nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 500 shows msg.obj as a short toast, 501 shows the overlay's save button and 502
            // hides its full-image button. Each overlay case is skipped once the overlay has been
            // cleared.
            if (msg.what == 500) {
                Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 501) {
                if (overlayView != null) {
                    overlayView.showSaveButton();
                }
            } else if (msg.what == 502) {
                if (overlayView != null) {
                    overlayView.hideFullButton();
                }
            }
        }
    };

    private void handleMenuItem(String url, MenuItem item) {
        // An empty URL ends here. Menu IDs other than forward and download are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int menuId = item.getItemId();
        if (menuId == R.id.item_photo_preview_forward) {
            forwardImage(url);
        } else if (menuId == R.id.item_photo_preview_download) {
            saveImage(url);
        }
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
     * Downloads the image first and forwards the local path it yields. On failure it shows the
     * save button again and posts a failure toast.
     */
    private void forwardImage(String imagePath) {
        ImageViewerUtil.downloadImage(MediaBrowserTransparentActivity.this, imagePath, false, new SaveImageCallback() {
            @Override
            public void onSuccess(String path) {
                gotoForward(path);
            }

            @Override
            public void onFail() {
                showSaveButton();
                showToast(getString(R.string.save_image_fail));
            }
        });
    }

    private void hideFullButton() {
        if (handler != null) {
            handler.sendEmptyMessage(502);
        }
    }

    private void showSaveButton() {
        if (handler != null) {
            handler.sendEmptyMessage(501);
        }
    }


    /**
     * Routes to the forward page with the downloaded file path as the imagePath parameter.
     */
    private void gotoForward(String path) {
        Router.build("mis://im/forward")
                .with("imagePath", path)
                .go(this);
    }

    /**
     * Uses the application context for the download, and on failure shows the save button again.
     */
    private void saveImage(String url) {
        ImageViewerUtil.downloadImage(getApplicationContext(), url, true, new SaveImageCallback() {
            @Override
            public void onSuccess(String path) {
                Toast.makeText(getBaseContext(), getString(R.string.save_image_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail() {
                showSaveButton();
                Toast.makeText(getBaseContext(), getString(R.string.save_image_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提示内容
     */
    private void showToast(String body) {
        // Does nothing once the handler has been cleared on dismiss.
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = 500;
        message.obj = body;
        handler.sendMessage(message);
    }

    private boolean isValidIndex(int position, List<MediaViewerModel> models) {
        // A null list counts as empty, so every position is invalid.
        int size = models == null ? 0 : models.size();
        if (position >= 0 && position < size) {
            return true;
        }
        return false;
    }

    /**
     * Indexes modelMessages, so a page position returns the message behind that page even when
     * skipped file messages come before it.
     */
    public IMessage getOriginMessage(int position) {
        if (modelMessages == null || position < 0 || position >= modelMessages.size()) {
            return null;
        }
        return modelMessages.get(position);
    }

    protected void initData() {
        Intent intent = getIntent();
        messages = intent.getParcelableArrayListExtra("extra_media_msg_list");
        clickedMessage = intent.getParcelableExtra("extra_media_onclick_msg");
        muted = intent.getBooleanExtra("video_player_message_is_mute", false);
        IMLogger.dMsg(TAG, "initData", messages);
        // viewMedia reads messages and clickedMessage, so the extras must be loaded first.
        viewMedia();
    }

    public void initView() {
        rootView = findViewById(R.id.root);
        // Both overlay actions check the position against models before use.
        overlayView = DefaultOverlayView.createOverlayView(this, new SaveImageListener() {
            @Override
            public void save(int position) {
                if (!isValidIndex(position, models)) {
                    return;
                }
                // Saves from the model's full path, not the path currently displayed.
                MediaViewerModel model = models.get(position);
                String url = model.getFullPath();
                saveImage(url);
                AnalysisCenter.onEvent(getApplicationContext(), "im_photo_message_download");
            }

            @Override
            public void showFull(int position) {
                if (!isValidIndex(position, models)) {
                    return;
                }
                MediaViewerModel model = models.get(position);
                // Clears the full flag and swaps the displayed path to the full path before asking
                // the viewer to show it. The full button is then hidden through the handler.
                model.setFull(false);
                model.setImagePath(model.getFullPath());
                imageViewer.showFull();
                hideFullButton();
                AnalysisCenter.onEvent(getApplicationContext(), "im_photo_message_look_origin");
            }
        });
        // The save button stays hidden until a download fails or the handler gets 501.
        overlayView.hideSaveButton();
    }

    public ArrayList<MediaViewerModel> initVm(List<IMessage> messages) {

        // messageCount is the size of the message list, including file messages that the loop
        // skips. The overlay page counter uses the number of models instead.
        messageCount = messages.size();
        ArrayList<MediaViewerModel> models = new ArrayList<>(messageCount);
        modelMessages = new ArrayList<>(messageCount);
        for (int i = 0; i <= messageCount - 1; i++) {
            IMessage message = messages.get(i);

            //将messageId与点击的messageId一致的位置设置为初始位置
            if (message.getMessageId() == clickedMessage.getMessageId()) {
                // Records how many pages exist before this message, which is the page index it
                // will get. For example, with an image, a non-media file and then the clicked
                // video, the file is skipped, so the video gets startPosition 1.
                startPosition = models.size();
            }
            MediaViewerModel model = new MediaViewerModel();
            if (message.getMessageBody() instanceof IMessageImageBody) {
                IMessageImageBody body = (IMessageImageBody) message.getMessageBody();
                //用以展示本地发送的图片
                if (FileUtils.isFileUriAvailable(body.getPicFilePath()) && body.getPicFilePath().startsWith("/storage")) {
                    model.setImagePath(body.getPicFilePath());
                } else {
                    String fullSizePath = MessageCardUtils.getFullSizePath(message);
                    if (null != body.getImageSize()) {
                        model.setSize(body.getImageSize().getSize());
                    }
                    model.setImagePath(fullSizePath);
                    model.setFull(body.isFull());
                }
            }
            if (message.getMessageBody() instanceof IMessageFileBody) {
                IMessageFileBody body = (IMessageFileBody) message.getMessageBody();
                if (FileTypeImgUtil.getInstance().isImage(body.getLocalPath(), body.getType())) {
                    // A file image uses its local copy when available. Otherwise it uses the URL
                    // and is marked full.
                    if (FileUtils.isFileUriAvailable(body.getLocalPath())) {
                        model.setImagePath(body.getLocalPath());
                    } else {
                        model.setImagePath(body.getUrlPath());
                        model.setFull(true);
                    }
                } else if (FileTypeImgUtil.getInstance().isVideo(body.getLocalPath(), body.getType())) {
                    // Video files get no image path, only the playback URL, local path and name.
                    model.setVideoUrl(body.getUrlPath());
                    model.setVideoLocalPath(body.getLocalPath());
                    model.setFileName(body.getFileName());
                    model.setVideo(true);
                } else {
                    // Other file types get no page. Skipping before the two adds keeps models and
                    // modelMessages the same length.
                    continue;
                }
            }
            if (message.getMessageBody() instanceof IMessageVideoBody) {
                IMessageVideoBody body = (IMessageVideoBody) message.getMessageBody();
                model.setVideoUrl(body.getUrlPath());
                model.setVideoLocalPath(body.getLocalPath());
                model.setFileName(body.getFileName());
                // Video messages show their thumbnail as the page image.
                model.setImagePath(body.getThumbNailUrl());
                model.setVideo(true);
            }
            // A message with none of the three body types still gets an empty model and its own
            // page.
            modelMessages.add(message);
            models.add(model);
        }
        return models;
    }

    public boolean isMute() {
        return muted;
    }

    public boolean isNetWorkDialogMayShowing() {
        return !networkDialogIdle;
    }

    /**
     * Shows a dialog asking whether to keep playing on the current network, with the size of the
     * video or file. The size is 0 when the body is of neither type.
     */
    public void onCheckNetwork(final IMessage msg, final PlayerView player) {
        player.hideLoading();
        // Stays false after cancel, because cancel finishes the activity. Confirm resets it to
        // true before resuming the player.
        networkDialogIdle = false;
        long size = msg.getMessageBody() instanceof IMessageVideoBody
                ? ((IMessageVideoBody) msg.getMessageBody()).getFileSize()
                : msg.getMessageBody() instanceof IMessageFileBody
                ? ((IMessageFileBody) msg.getMessageBody()).getFileSize() : 0;
        String message = getString(R.string.player_network_tip, ConvertUtils.byte2FitSize(size));
        NetWorkTipDialog.Builder builder = new NetWorkTipDialog.Builder(this);
        builder.setMessage(message);
        builder.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                networkDialogIdle = true;
                player.onNetWorkTipConfirm();
            }
        });
        builder.setCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        networkTipDialog = builder.create();
        networkTipDialog.show();
        // Records the time the tip was shown through NetworkTipUtils.
        NetworkTipUtils.saveNetWorkTipTime();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gets a black background; every other orientation gets a transparent one. The
        // change is then passed on to the adapter.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView.setBackgroundColor(Color.BLACK);
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the receiver skip the first broadcast it gets after creation.
        ignoreNetworkChange = true;
        setContentView(R.layout.activity_media_browser1);
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .transparentBar()
                .init();
        initView();
        // Runs after initView so that overlayView and rootView are set before the viewer is built.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            adapter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
        // Unregistering here means no network dialog can open while the activity is paused.
        NetworkTipUtils.unRegisterConnectChangeListener(this, networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers before resuming the adapter, so a network change during playback is caught.
        NetworkTipUtils.registerConnectChangeListener(this, networkReceiver);
        if(adapter != null){
            adapter.onResume();
        }
    }

    public void viewMedia() {
        // Builds models and sets startPosition before either is used, and the adapter shares the
        // same model list with the viewer.
        models = initVm(messages);
        adapter = new MediaPagerAdapter(this, models);
        adapter.initSelectItemIndex(startPosition);
        imageViewer = new ImageViewer.Builder<>(this, models)
                .setStyle(R.style.FullSreenDialogTheme)
                .setAdapter(adapter)
                .setStartPosition(startPosition)
                .setOverlayView(overlayView)
                .setFragmentManager(getSupportFragmentManager())  //传兼容的FragmentManager
                .setFormatter(new ImageViewer.Formatter<MediaViewerModel>() {
                    @Override
                    public String format(MediaViewerModel customImage) {
                        return customImage.getImagePath();
                    }

                    @Override
                    public String full(MediaViewerModel customImage) {
                        return customImage.getFullPath();
                    }

                    @Override
                    public boolean isFull(MediaViewerModel customImage) {
                        return customImage.isFull();
                    }

                    @Override
                    public String thumb(MediaViewerModel customImage) {
                        return customImage.getThumbPath();
                    }

                    @Override
                    public String vedioUrl(MediaViewerModel customImage) {
                        return customImage.getVideoUrl();
                    }

                })
                .setImageChangeListener(new ImageViewer.OnImageChangeListener() {
                    @Override
                    public void onImageChange(int position, int lastPosition) {
                        // On each page change, the overlay gets its page counter from the number
                        // of models rather than messageCount, and it learns the new page's paths,
                        // size, full flag and video flag.
                        if (overlayView == null || !isValidIndex(position, models)) {
                            return;
                        }
                        overlayView.setPages(position, models.size());
                        MediaViewerModel model = models.get(position);
                        // Passes both positions to the adapter so it can react to the page that
                        // was left.
                        adapter.onItemMayUnvisiable(position, lastPosition);
                        overlayView.setButtonState(model.getImagePath(), model.getFullPath(), model.getSize(), model.isFull(), model.isVideo());
                        overlayView.hideSaveButton();
                    }
                })
                .setMenuItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position, MenuItem item) {
                        if (!isValidIndex(position, models)) {
                            return;
                        }
                        //将item传递出去
                        String url = models.get(position).getFullPath();
                        handleMenuItem(url, item);
                    }
                })
                .setOnDismissListener(new ImageViewer.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (handler != null) {
                            // Drops pending toasts and button updates, then clears the handler,
                            // overlay and viewer so later callbacks have nothing to post to before
                            // the activity finishes.
                            handler.removeCallbacksAndMessages(null);
                        }
                        handler = null;
                        overlayView = null;
                        imageViewer = null;
                        finishActivity();
                    }
                })
                .show();
    }

}
