/*
 * Shows one chat file: it works out where the local copy should be, opens it at once if it is
 * there, and otherwise downloads it with progress and then opens it. initData reads the IMFile,
 * the message and the flags from the intent and sets localPath. onDownloadComplete writes that
 * path back into imFile and calls openFile. openFile sends images and videos to
 * MediaBrowserTransparentActivity and finishes, tries TbsReaderView for other types, and falls
 * back to an info panel with an open button. Downloads go through MisDownloader, keyed by fileUrl,
 * and are paused in onDestroy.
 */
package com.dortefen.mobile.imkit.chat.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import com.tencent.smtt.sdk.TbsReaderView;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.ConvertUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imkit.chat.mediabrowser.MediaBrowserTransparentActivity;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.utils.FileTypeImgUtil;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.libdownloader.DownloadUtil;
import com.dortefen.mobile.libdownloader.MisDownloader;
import com.dortefen.mobile.libdownloader.OnProgressListener;
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;
import com.dortefen.mobile.plugin.weblib.utils.FileUtil;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class ChatFilePreviewActivity extends BaseActivity {

    private static final String TAG = LookFileActivity.class.getCanonicalName();

    /**
     * Rebuilt from localPath in onDownloadComplete and passed to openFile.
     */
    private File localFile;
    private ContentLoadingProgressBar progressBar;
    /**
     * The download target, and the path that is opened and checked before forwarding. initData may
     * replace it with imFile.filePath with any file: prefix removed.
     */
    private String localPath;
    private long fileSize;
    private ImageView typeImage;
    private TextView titleText;
    private TextView scheduleText;
    private String tempPath;
    private String fileName;
    private View infoLayout;
    private Button openButton;
    private FrameLayout readerContainer;
    private TbsReaderView readerView;
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes. Files larger than this ask for confirmation when not on
     * Wi-Fi.
     */
    private static final long MOBILE_DATA_WARN_SIZE = 30 * 1024 * 1024;
    private IMFile imFile;
    private String fileUrl;
    private IMessage message;
    private String fileIdText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview_layout);
        ActivityUtils.initToolbar(this);
        // Views and the reader must exist before initData, because initData can open the file
        // right away.
        initView();
        initData(getIntent());
    }

    private void addTbsReaderView() {
        // The reader callback only logs its action codes; no behavior depends on them.
        TbsReaderView.ReaderCallback readerCallback = new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer o, Object o1, Object o2) {
                LogUtil.d("FilePreviewActivity", "code--------" + o + "o:" + o1 + "---o1" +
                        o2);
            }
        };
        readerView = new TbsReaderView(this, readerCallback);
        readerContainer.addView(readerView, new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void resetProgress() {
        // A bar already at 100 is left as it is. Otherwise the rate text is hidden and the bar
        // switches to the red drawable.
        if (progressBar.getProgress() == 100)
            return;
        scheduleText.setVisibility(View.INVISIBLE);
        showProgress(false);
    }

    private void pauseDownload() {
        // Called from onDestroy: the progress display is reset first, then the transfer for
        // fileUrl is paused.
        resetProgress();
        MisDownloader.getInstance().pause(fileUrl);
    }

    /**
     * 获取数据
     **/
    private void initData(Intent intent) {
        imFile = intent.getParcelableExtra("extra_im_file");
        message = intent.getParcelableExtra("extra_im_message");
        String direction = intent.getStringExtra("extra_im_direction");
        boolean isFileListInform = intent.getBooleanExtra("extra_im_file_from_filelist", false);// 是否从聊天文件列表进入
        long msgTime = intent.getLongExtra("extra_message_time", 0);

        // Without an IMFile extra, nothing is shown, downloaded or opened.
        if (imFile != null) {
            titleText.setText(imFile.fileName);
            fileSize = imFile.fileSize;
            fileIdText = String.valueOf(imFile.fileId);
            fileUrl = imFile.fileUrl;
            // From the file list, the given filePath is used, falling back to downloadFilePath
            // plus the base name. Otherwise a received file gets the message time as prefix, so
            // time 1234 and "x/r.pdf" give downloadFilePath + "1234r.pdf", the same rule
            // ChatFileFragment uses. A sent file gets just the base name.
            if (isFileListInform) {
                localPath = imFile.filePath;
                fileName = baseName(imFile.fileName);
                if (TextUtils.isEmpty(localPath)) {
                    localPath = AppConstant.FileConstant.downloadFilePath + this.fileName;
                }
            } else {
                if (TextUtils.equals(direction, IMessage.IMessageDirection.RECEIVE.
                        toString())) {
                    fileName = msgTime + baseName(imFile.fileName);
                } else {
                    fileName = baseName(imFile.fileName);
                }
                localPath = AppConstant.FileConstant.downloadFilePath + fileName;
            }

            localFile = new File(localPath);
            if (localFile.exists()) {// 如果已经下载过了，则直接进行文件打开
                onDownloadComplete();
            } else {
                // If nothing is at localPath, the IMFile's own path is tried with its file: prefix
                // removed. Only when that is also missing does a download start.
                String path = stripFilePrefix(imFile.filePath);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    localPath = path;
                    onDownloadComplete();
                    Log4Utils.d(TAG, "file path: " + localPath);
                } else {
                    checkNetworkAndDownload();
                }
            }
            // The type icon is set from the name and type whatever path was chosen.
            FileTypeImgUtil.getInstance().setFileTypeImg(this, typeImage, imFile.fileName,
                    imFile.fileType);
        }
    }

    /**
     * 初始化界面操作
     */
    private void initView() {
        getSupportActionBar().setTitle("文件预览");
        readerContainer = (FrameLayout) findViewById(R.id.tbsView);
        infoLayout = findViewById(R.id.layout_file_info);
        typeImage = (ImageView) findViewById(R.id.look_file_type_img);
        titleText = (TextView) findViewById(R.id.look_file_title_txt);
        scheduleText = (TextView) findViewById(R.id.look_file_schedule_txt);
        openButton = (Button) findViewById(R.id.look_file_open_btn);
        progressBar = findViewById(R.id.look_file_progress);

        addTbsReaderView();
    }

    private void startDownload(String fileUrl) {
        // The downloader is set up before every start. The name passed in comes from the URL,
        // while the destination is localPath.
        MisDownloader.setup(this);
        String fileName = DownloadUtil.getFileName(fileUrl);
        MisDownloader.getInstance().start(fileUrl, localPath, fileName, new OnProgressListener() {
            @Override
            public void completed() {
                onDownloadComplete();
            }

            @Override
            public void error(String errorMsg, Throwable e) {
                // On failure, shows a toast and moves the bar to its reset state; the user can
                // reopen the screen to retry.
                Toast.makeText(ChatFilePreviewActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT)
                        .show();
                resetProgress();
            }

            @Override
            public void paused() {
                LogUtil.d("download", "------paused-----");
            }

            @Override
            public void pending() {
                LogUtil.d("download", "------pending-----");
            }

            @SuppressLint("NewApi")
            @Override
            public void progress(int fsize, int total) {
                // Each tick sets the blue drawable again, undoing the red one that resetProgress
                // may have set.
                progressBar.setProgressDrawable(getDrawable(R.drawable.progressbar_bule));
                // Float division gives the ratio: 512 of 2048 bytes is 0.25, and 0.25 × 100 gives
                // 25. A total of 0 makes the ratio NaN or infinite, which the int cast turns into
                // 0 or Integer.MAX_VALUE.
                float rate = (float)(fsize) / (float)(total);
                int rateStr = (int) (100 * rate);
                progressBar.setProgress(rateStr);
                scheduleText.setText(getString(R.string.download_rate, ConvertUtils.byte2FitSize(fsize),
                        ConvertUtils.byte2FitSize(total)));
            }

            @Override
            public void retry() {
                LogUtil.d("download", "------retry-----");
            }

            @Override
            public void start() {
                LogUtil.d("download", "------start-----");
            }
        });
    }


    /**
     * 文件下载完成操作
     */
    @SuppressLint("NewApi")
    private void onDownloadComplete() {
        localFile = new File(localPath);
        scheduleText.setText(getString(R.string.download_complete));
        // Writing the path back lets openFile's image and video check and forwardFile work on the
        // local copy.
        imFile.filePath = localPath;
        MyEventBus.getInstance().downloadFileComplete();
        showProgress(true);
        // The bar is set to 100 before it is hidden, so a later resetProgress, such as the one
        // from onDestroy, leaves it alone.
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
        openFile(localFile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.look_file, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (readerView != null) {
            // The reader is stopped before the base teardown; the pending download is paused
            // afterward.
            readerView.onStop();
        }
        super.onDestroy();
        pauseDownload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.file_forward) {
            // Forwarding is refused while offline, before any file checks.
            if (LineManager.getInstance().isOffline()) {
                Toast.makeText(this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
                return true;
            }
            forwardFile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void forwardFile() {
        // Forwarding needs a file name and an existing local copy. The body is built from imFile,
        // whose filePath onDownloadComplete set to localPath; a null body does nothing.
        if (imFile == null || imFile.fileName == null) {
            Toast.makeText(this, getString(R.string.cant_forward), Toast.LENGTH_SHORT).show();
            return;
        }

        File file = new File(localPath);
        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.cant_forward), Toast.LENGTH_SHORT).show();
            return;
        }

        IMessageFileBody fileBody = IMessageFileBody.make(imFile);
        if (fileBody != null) {
            Intent intent = new Intent(this, ForwardActivity.class);
            intent.putExtra("extra_message_body", fileBody);
            startActivity(intent);
        }
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    private String stripFilePrefix(String filePath) {
        if (filePath == null) {
            return null;
        }
        String prefix = "file:";
        if (filePath.startsWith(prefix + "//")) {
            return filePath.substring(7);
        } else if (filePath.startsWith(prefix)) {
            return filePath.substring(prefix.length());
        } else {
            return filePath;
        }
    }

    private void showDownloading() {
        // Shows the rate text and puts the bar in its normal blue state before the download
        // starts.
        scheduleText.setVisibility(View.VISIBLE);
        showProgress(true);
    }

    private void checkNetworkAndDownload() {
        // With no connection, a toast is shown and no download starts.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();

            return;
        }
        // Off Wi-Fi, a file above MOBILE_DATA_WARN_SIZE needs the user to confirm, and cancelling
        // leaves the screen idle. A fileSize of 0 never triggers the prompt.
        if (!NetworkUtils.isWifiConnected(this) && fileSize > MOBILE_DATA_WARN_SIZE) {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
            builder.setTitle("正在使用移动数据");
            String hint = "文件大小为" + ConvertUtils.byte2FitSize(fileSize) + "，查看会消耗流量";
            builder.setMessage(hint);
            builder.setNegativeButton("取消");
            builder.setPositiveButton("继续查看");
            builder.setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                @Override
                public void onPositiveButton(String s, Object o) {
                    showDownloading();
                    startDownload(fileUrl);
                }

                @Override
                public void onNegativeButton(String s, Object o) {

                }
            });
            builder.create().show();
            return;
        }
        showDownloading();
        startDownload(fileUrl);
    }

    /**
     * 通过Tbs加载成功后打开，加载失败则直接填充文件信息
     */
    private void openFile(final File localFile) {
        // Images and videos go to the media browser only when a message with a file body came with
        // the intent. Its body gets the local path, it is sent as a one-item list and as the
        // clicked item, and this activity finishes.
        if (message != null && message.getMessageBody() instanceof
                IMessageFileBody && (FileTypeImgUtil.getInstance().isImage(imFile.filePath, imFile.fileType) || FileTypeImgUtil.getInstance().isVideo(imFile.filePath, imFile.fileType))) {// 视频、图片用媒体浏览器打开
            openButton.setVisibility(View.GONE);
            ((IMessageFileBody) message.getMessageBody()).setLocalPath(localFile.getAbsolutePath());
            ArrayList<IMessage> list = new ArrayList<>();
            list.add(message);
            Intent intent = new Intent(this, MediaBrowserTransparentActivity.class);
            intent.putParcelableArrayListExtra("extra_media_msg_list", list);
            intent.putExtra("extra_media_onclick_msg", message);
            startActivity(intent);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", localFile.getPath());
            // tempPath is added only above FROYO; it points at the app's external "temp" files
            // directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
                bundle.putString("tempPath",
                        getExternalFilesDir("temp").getAbsolutePath());

            String suffix = FileUtil.getFileSuffix(localFile.getPath());
            // preOpen decides from the suffix whether the reader can show the file. If it can, the
            // reader replaces the info panel.
            if (readerView.preOpen(suffix, false)) {
                readerContainer.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                readerView.openFile(bundle);
            } else {
                // Fallback: the info panel shows the file size when it is known, and the open
                // button hands the file to Utils.openFile.
                readerContainer.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.VISIBLE);
                if (fileSize > 0)
                    scheduleText.setText("下载完成(" + ConvertUtils.byte2FitSize(fileSize) + ")");
                else
                    scheduleText.setText("下载完成");
                progressBar.setProgress(100);
                openButton.setVisibility(View.VISIBLE);
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openFile(localFile, ChatFilePreviewActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Makes the bar visible and picks the blue drawable for the normal state and the red one
     * otherwise; it does nothing if the bar is null.
     */
    public void showProgress(boolean isNormal){
        if(progressBar != null){
            if(progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
            if(isNormal){
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_bule));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
            }
        }
    }
}
