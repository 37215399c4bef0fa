/*
 * Drives the app-update download screen. On creation it closes at once unless a stored flag says a
 * newer version exists. Otherwise it shows the stored version name and build, and marks an
 * already-saved file as complete when its MD5 matches the stored one. It may also start the
 * download itself, then launches InstallService. Main-thread event-bus events update the button
 * text and the progress and size labels as the download moves on. The button pauses, resumes or
 * installs depending on the helper's current status, and installing needs both a parseable APK
 * archive and a matching MD5.
 */
package com.dortefen.mobile.firmim.logic.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.tools.FileUtil;
import com.dortefen.mobile.firmim.common.tools.MD5;
import com.dortefen.mobile.firmim.common.update.FileDownloadHelper;
import com.dortefen.mobile.firmim.common.update.ProgressModel;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout downloadLayout;
    private TextView downloadButton;
    private ProgressBar downloadProgressBar;
    private TextView versionNameText;
    private TextView versionCodeText;
    private TextView progressText;
    private TextView sizeText;
    /**
     * Path of the downloaded APK. It comes from the "savePath" intent extra, and the completed
     * event replaces it. installDownloadedApk reads it.
     */
    private String savePath;
    ProgressModel progressModel;
    /**
     * The ".00" pattern gives exactly two fraction digits and no forced integer digit, so 0.5
     * prints as ".50" and 10 as "10.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat(".00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_apk);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call in initView. Registration happens before the early finish
        // there, so a registration exists here on every path that reaches onDestroy.
        MyEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    // 处理器运行在主线程中
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEventBusEvent eventBusEvent) {
        if (eventBusEvent == null) {
            return;
        }
        if (TextUtils.equals("update_download_start", eventBusEvent.type)) {
            downloadButton.setText("取消下载");
        } else if (TextUtils.equals("update_download_paused", eventBusEvent.type)) {
            downloadButton.setText("下载已暂停");
        } else if (TextUtils.equals("update_download_completed", eventBusEvent.type)) {
            downloadButton.setText("下载完成");
            // The completed event carries the saved file's path as its data, overriding any path
            // taken from the intent.
            savePath = (String) eventBusEvent.data;
            File file = new File(savePath);
            if (file.exists()) {
                // Passing the file length as both amounts shows a full bar; a 10485760-byte file
                // reads "10.00MB/10.00MB".
                onProgress(100, file.length(), file.length());
            } else {
                showErrorAndFinish("安装包不存在，请检查后重试");
            }
        } else if (TextUtils.equals("update_download_progress", eventBusEvent.type)) {
            if (eventBusEvent.data != null) {
                progressModel = (ProgressModel) eventBusEvent.data;
                // The model's rate fills the slot shown as the current amount, and fileSize fills
                // the slot shown as the total.
                onProgress(progressModel.progress, progressModel.rate, progressModel.fileSize);
            }
        } else if (TextUtils.equals("update_download_cancel", eventBusEvent.type)) {
            finish();
        }
    }


    /**
     * 初始化视图
     */
    private void initView() {
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        downloadLayout = (ConstraintLayout) findViewById(R.id.download_layout);
        downloadButton = (TextView) findViewById(R.id.download_button);
        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        versionNameText = (TextView) findViewById(R.id.app_version);
        versionCodeText = (TextView) findViewById(R.id.app_version_code);
        progressText = (TextView) findViewById(R.id.download_progress);
        sizeText = (TextView) findViewById(R.id.download_kb);
        // Registered before the version check, so events may arrive even while the screen is about
        // to finish.
        MyEventBus.getInstance().register(this);
        SpHelper spHelper = SpHelper.getInstance(BaseApplication.getAppContext());
        // A missing flag defaults to false, which is treated as "no update": the screen toasts and
        // closes before any download work.
        boolean isNew = spHelper.getBoolean("upgrade_version_is_new", Boolean.FALSE);
        if (!isNew) {
            Toast.makeText(BaseApplication.getAppContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            savePath = intent.getStringExtra("savePath");
            if (!TextUtils.isEmpty(savePath)) {
                File file = new File(savePath);
                if (file.exists()) {
                    String md5 = MD5.md5sum(savePath);
                    String md5Target = spHelper.getString("upgradeApkMd5");
                    // A saved file is shown as complete only when its MD5 equals the stored
                    // target; a missing, empty or mismatched path leaves the bar at its layout
                    // default.
                    if (TextUtils.equals(md5, md5Target)) {
                        onProgress(100, file.length(), file.length());
                        downloadButton.setText("下载完成");
                    }
                }
            }
        }
        String versionName = spHelper.getString("upgradeVersionName");
        long versionCode = spHelper.getLong("upgradeVersionCode");
        versionCodeText.setText("build:" + versionCode);
        versionNameText.setText(versionName);
        // When the helper reports -2 on opening, the download is toggled without the user tapping
        // the button.
        if (FileDownloadHelper.getInstance().getStatus() == -2) {
            FileDownloadHelper.getInstance().toggleDownload();
        }
        startInstallService();
    }

    /**
     * 进度的回调
     */
    public void onProgress(int progress, long max, long maxKB) {
        // max and maxKB are byte counts, despite their names.
        downloadProgressBar.setProgress(progress);
        progressText.setText(progress + "%");
        float mb = (float) max / 1024;
        float gb = mb / 1024;
        String current;
        String total;
        // mb actually holds kilobytes and gb holds megabytes. For 512000 bytes, mb=500 and
        // gb≈0.49, so current is "500.00KB"; above 1 MB the current amount switches to MB.
        if (gb > 1) {
            current = decimalFormat.format(gb) + "MB";
        } else {
            current = decimalFormat.format(mb) + "KB";
        }
        // The total is always shown in MB, whatever its size; 10485760 bytes gives "10.00MB".
        total = decimalFormat.format((float) maxKB / 1024 / 1024) + "MB";
        String progressKB = current + "/" + total;
        sizeText.setText(progressKB);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_button) {
            // The action depends on the helper's status at the moment of the tap; statuses other
            // than the three checked here do nothing.
            int status = FileDownloadHelper.getInstance().getStatus();
            if (status == FileDownloadStatus.progress) {
                FileDownloadHelper.getInstance().pause();
                // Pausing is paired with a posted cancel event, while the button reads "取消下载"
                // during a download.
                MyEventBus.getInstance().post("update_download_cancel");
            } else if (status == FileDownloadStatus.paused) {
                // Resuming is attempted only with a network available; otherwise the download
                // stays paused and a toast is shown.
                if (NetworkUtils.isAvailable(this)) {
                    FileDownloadHelper.getInstance().toggleDownload();
                } else {
                    Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            } else if (status == 0) {
                installDownloadedApk();
            }
        }
    }

    /**
     * 把下载好的apk安装
     */
    private void installDownloadedApk() {
        // A null or empty path cannot be checked, so the screen reports an error and closes.
        if (TextUtils.isEmpty(savePath)) {
            showErrorAndFinish("安装包路径异常，请检查后重试");
            return;
        } else {
            Context context = BaseApplication.getAppContext();
            SpHelper spHelper = SpHelper.getInstance(context);
            String md5Target = spHelper.getString("upgradeApkMd5");
            File file = new File(savePath);
            if (file.exists()) {
                String md5 = MD5.md5sum(savePath);
                // Installing needs two checks to pass: the archive must parse as a package, and
                // its MD5 must equal the stored target. Either failure gives the same "incomplete"
                // message.
                if (isApkArchiveValid(this, savePath)) {
                    if (TextUtils.equals(md5Target, md5)) {
                        FileUtil.installApk(this, savePath);
                    } else {
                        showErrorAndFinish("安装包不完整，请检查后重试");
                    }
                } else {
                    showErrorAndFinish("安装包不完整，请检查后重试");
                }
            } else {
                showErrorAndFinish("安装包不存在，请检查后重试");
            }
        }
    }

    /**
     * 校验apk文件是否完整
     */
    private boolean isApkArchiveValid(Context context, String archiveFilePath) {
        // Any non-null PackageInfo counts as valid. A null result or any exception during parsing
        // makes the result false.
        boolean result = true;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 启动安装服务，监控安装进度
     */
    private void startInstallService() {
        // Started on every pass through initView that gets past the early finish.
        Intent intent = new Intent(DownloadActivity.this, InstallService.class);
        startService(intent);
    }

    /**
     * 提示错误并且退出
     */
    private void showErrorAndFinish(String msg) {
        // The application context is used so the toast is not tied to the activity that finish()
        // is about to close.
        Context context = BaseApplication.getAppContext();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        finish();
    }
}
