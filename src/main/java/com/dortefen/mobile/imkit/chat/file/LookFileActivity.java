/*
 * Shows one chat file attachment and lets the user download, pause, open or forward it. onCreate
 * binds the views, then reads the IMFile from the intent extras and derives localPath under the
 * download directory. If a file already exists there, or at the message's own file path, the
 * screen goes straight to the finished state. The start button passes through a network check into
 * MisDownloader, whose callbacks drive the progress bar, the rate text and the cancel button until
 * onDownloadFinished records the path. localPath is shared by downloading, opening and forwarding,
 * and a progress of 100 marks a finished file.
 */
package com.dortefen.mobile.imkit.chat.file;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.file.FileAsyncTask;
import com.dortefen.mobile.base.app.file.FileDownloadManager;
import com.dortefen.mobile.base.app.file.FileModel;
import com.dortefen.mobile.base.app.file.FileTaskState;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.ConvertUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.utils.FileTypeImgUtil;
import com.dortefen.mobile.imkit.utils.Utils;
import com.dortefen.mobile.imkit.widget.dialog.SimpleDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.libdownloader.DownloadUtil;
import com.dortefen.mobile.libdownloader.MisDownloader;
import com.dortefen.mobile.libdownloader.OnProgressListener;

import java.io.File;
import java.util.HashMap;

public class LookFileActivity extends ChatBaseActivity implements View.OnClickListener {
    private static final String TAG = LookFileActivity.class.getCanonicalName();

    private ContentLoadingProgressBar progressBar;
    private Button startButton;
    private Button openButton;
    ImageButton cancelButton;
    private ImageView fileTypeImg;
    private TextView fileTitleText;
    private TextView scheduleText;

    private IMFile imFile;
    /**
     * Size in bytes from the IMFile; it is the denominator for callback progress and is compared
     * with LARGE_FILE_THRESHOLD.
     */
    private long fileSize;
    private String fileIdText;
    /**
     * 文件下载源地址
     */
    private String fileUrl;
    /**
     * 文件本地磁盘地址
     */
    private String localPath;
    /**
     * Received files get the message time prepended, e.g. time 123 and name a.pdf give 123a.pdf.
     * Two received files with the same name therefore get different paths when their times differ.
     */
    private String displayFileName;


    private File localFile;

    private String fileKey;

    //3M
    private final static long LARGE_FILE_THRESHOLD = 3000 * 1024;

    /**
     * Callbacks keyed by action name. A failed downloadFile returns to the resume state. A cancel
     * returns to the resume state on success and to the downloading state on failure.
     */
    IRequestUICallBack uiCallBack = new IRequestUICallBack() {
        @Override
        public void onUIProgress(String tag, long count, long current, boolean isUploadOperation) {
            super.onUIProgress(tag, count, current, isUploadOperation);
            // Percentage of bytes so far over the expected size, e.g. 768 of 3072 gives 25.
            progressBar.setProgress((int) ((float) count / fileSize * 100));
            scheduleText.setText(getString(R.string.download_rate, ConvertUtils.byte2FitSize(count),
                    ConvertUtils.byte2FitSize(fileSize)));
            if (isUploadOperation) {
                onDownloadFinished();
            }
        }

        @Override
        public void onUIThreadSuccess(String action, Object data, HashMap extras) {
            if ("downloadFile".equals(action)) {

            } else if ("cancelDownloadMediaMessage".equals(action)) {
                showRestoreState();
            }
        }

        @Override
        public void onUIThreadFail(String action, String code, String message, HashMap extras) {
            if ("downloadFile".equals(action)) {
                showRestoreState();
            } else if ("cancelDownloadMediaMessage".equals(action)) {
                showDownloadingState();
            }
        }
    };

    /**
     * Reads the extras set by the file list adapter, derives localPath and shows the finished
     * state at once when the file is already on disk. It writes into the bound views, so it must
     * run after initView.
     */
    private void initData(Intent intent) {
        imFile = (IMFile) intent.getParcelableExtra("extra_im_file");
        String direction = intent.getStringExtra("extra_im_direction");
        long messageTime = intent.getLongExtra("extra_message_time", 0L);
        if (imFile != null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(imFile.fileName);
            }
            fileTitleText.setText(imFile.fileName);
            fileSize = imFile.fileSize;
            fileIdText = String.valueOf(imFile.fileId);
            fileUrl = imFile.fileUrl;

            if (TextUtils.equals(direction, IMessage.IMessageDirection.RECEIVE.toString())) {
                displayFileName = messageTime + imFile.fileName;
            } else {
                displayFileName = imFile.fileName;
            }
            // baseName drops any directory parts, so the file always sits directly in the download
            // directory.
            localPath = AppConstant.FileConstant.downloadFilePath + baseName(displayFileName);

            localFile = new File(localPath);
            if (localFile.exists()) {
                onDownloadFinished();
            } else {
                // Falls back to the path stored on the message itself, after turning a file: URI
                // into a plain path.
                String path = toLocalPath(imFile.filePath);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    localPath = path;
                    onDownloadFinished();
                    Log4Utils.d(TAG, "file path: " + localPath);
                }
            }

            FileTypeImgUtil.getInstance().setFileTypeImg(this, fileTypeImg, imFile.fileName, imFile.fileType);
        }
    }

    private void initView() {
        fileTypeImg = (ImageView) findViewById(R.id.activity_look_file_type_img);
        fileTitleText = (TextView) findViewById(R.id.activity_look_file_title_txt);
        scheduleText = (TextView) findViewById(R.id.activity_look_file_schedule_txt);
        startButton = (Button) findViewById(R.id.activity_look_file_start_btn);
        openButton = (Button) findViewById(R.id.activity_look_file_open_btn);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.activity_look_file_progress);
        cancelButton = (ImageButton) findViewById(R.id.activity_look_file_cancel_btn);
        startButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Switches to the resume button with a red bar. It does nothing once progress is 100, so a
     * finished download never returns to the interrupted look, including when onDestroy calls it.
     */
    private void showRestoreState() {
        if (progressBar.getProgress() == 100) {
            return;
        }
        scheduleText.setVisibility(View.INVISIBLE);
        startButton.setText(getString(R.string.restore_download));
        startButton.setVisibility(View.VISIBLE);

        showProgress(false);
        setCancelButtonVisible(false);

    }

    /**
     * Used by both the cancel button and onDestroy; MisDownloader identifies the task by its URL.
     */
    private void pauseDownload() {
        showRestoreState();

        MisDownloader.getInstance().pause(fileUrl);

    }

    private void startDownload(String url) {

        // The downloader is set up with this context before getInstance. The file is written under
        // localPath, with a name taken from the URL.
        MisDownloader.setup(this);
        String fileName = DownloadUtil.getFileName(url);
        MisDownloader.getInstance().start(url, localPath, fileName, new OnProgressListener() {
            @Override
            public void completed() {
                onDownloadFinished();
            }

            @Override
            public void error(String s, Throwable throwable) {
                // Any downloader error brings back the resume button so the user can start again.
                Toast.makeText(LookFileActivity.this, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                showRestoreState();
            }

            @SuppressLint("NewApi")
            @Override
            public void progress(int current, int total) {
                // Each tick sets the blue drawable and shows the cancel button, e.g. current 512
                // of total 2048 sets the bar to 25.
                progressBar.setProgressDrawable(getDrawable(R.drawable.progressbar_bule));
                progressBar.setProgress((int) ((float) current / total * 100));
                scheduleText.setText(getString(R.string.download_rate, ConvertUtils.byte2FitSize(current),
                        ConvertUtils.byte2FitSize(total)));
                setCancelButtonVisible(true);
            }

            @Override
            public void paused() {

            }

            @Override
            public void pending() {

            }

            @Override
            public void retry() {

            }

            @Override
            public void start() {

            }
        });
    }

    @SuppressLint("NewApi")
    private void onDownloadFinished() {
        localFile = new File(localPath);
        startButton.setVisibility(View.GONE);
        scheduleText.setText(getString(R.string.download_complete));
        openButton.setVisibility(View.VISIBLE);
        imFile.filePath = localPath;
        MyEventBus.getInstance().downloadFileComplete();
        showProgress(true);
        progressBar.setProgress(100);
        setCancelButtonVisible(true);
        cancelButton.setImageResource(R.drawable.download_complete);
    }

    /**
     * Needs a named IMFile and a file present at localPath; when IMessageFileBody.make gives null,
     * nothing is opened.
     */
    private void forwardFile() {
        if (imFile == null || imFile.fileName == null) {
            Toast.makeText(this, getString(R.string.cant_forward), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            Toast.makeText(this, getString(R.string.cant_forward), Toast.LENGTH_SHORT).show();
            return;
        }
        IMessageFileBody body = IMessageFileBody.make(imFile);
        if (body != null) {
            Intent intent = new Intent(this, ForwardActivity.class);
            intent.putExtra("extra_message_body", body);
            startActivity(intent);
        }
    }

    /**
     * Keeps the last path segment, e.g. dir/a.pdf gives a.pdf; null stays null.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    private String toLocalPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file:")) {
            String rest = path.substring(5);
            return rest.startsWith("//") ? rest.substring(2) : rest;
        } else {
            return path;
        }
    }

    /**
     * Finds the FileDownloadManager task for this file id and shows the downloading state only
     * while that task reports Running.
     */
    private void resumeRunningTask() {
        if (fileIdText != null) {
            FileAsyncTask task = FileDownloadManager.getInstance().findTask(fileIdText);
            if (task != null) {
                FileModel fileModel = task.getRunnable().getFileModel();
                if (fileModel != null && fileModel.getState() == FileTaskState.Running) {
                    showDownloadingState();
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    private void setCancelButtonVisible(boolean isVisible) {
        if (cancelButton != null) {
            cancelButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showDownloadingState() {
        startButton.setVisibility(View.GONE);
        scheduleText.setVisibility(View.VISIBLE);
        showProgress(true);
    }

    /**
     * Off Wi-Fi and above the threshold, the download starts only from the dialog's confirm
     * callback; otherwise it starts at once. Either way the downloading state is shown first.
     */
    private void checkNetworkAndDownload() {
        if (!NetworkUtils.isWifiConnected(this) && fileSize > LARGE_FILE_THRESHOLD) {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
            builder.setMessage(getString(R.string.download_mobile_net_notice));
            builder.setConfirmListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showDownloadingState();
                    startDownload(fileUrl);
                }
            });
            SimpleDialog dialog = builder.create();
            dialog.show();
        } else {
            showDownloadingState();
            startDownload(fileUrl);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_look_file_start_btn) {
            checkNetworkAndDownload();
        } else if (id == R.id.activity_look_file_cancel_btn) {
            pauseDownload();
        } else if (id == R.id.activity_look_file_open_btn) {
            // localFile is set in initData or in onDownloadFinished, which is also where the open
            // button is made visible.
            Utils.openFile(localFile, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_file);
        ActivityUtils.initToolbar(this);
        // initView must run before initData, because initData fills the views it binds.
        initView();
        initData(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.look_file, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses any download for this URL when the screen goes away; the UI reset inside it is
        // skipped for finished downloads.
        pauseDownload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.file_forward) {
            // While LineManager reports offline, forwarding is refused with a notice.
            if (LineManager.getInstance().isOffline()) {
                Toast.makeText(LookFileActivity.this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
                return true;
            }
            forwardFile();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Makes the bar visible and colours it blue for a running or finished download, red for a
     * stopped one.
     */
    public void showProgress(boolean isCompleted) {
        if (progressBar != null && cancelButton != null) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (isCompleted) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_bule));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
            }
        }
    }

}
