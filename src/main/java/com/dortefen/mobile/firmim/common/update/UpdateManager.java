/*
 * Checks the server for a newer app build, shows the matching upgrade dialog, downloads the
 * package and starts its installation. The usual path runs checkUpdate(), then
 * requestLatestVersion, then handleVersionInfo, which limits optional prompts to one a day per
 * version, then checkUpdate(info, silence). That last call sets versionInfo, updateType and
 * apkPath, which every later step reads. A click then runs startDownload, whose listener drives
 * the progress dialog or notification and, on completion, installs the package and saves its MD5.
 * That saved MD5 lets a later check offer to install the file already on disk instead of
 * downloading again.
 */
package com.dortefen.mobile.firmim.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.liulishuo.filedownloader.FileDownloader;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.SDCardUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.TimeUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.CongratulationDialogManager;
import com.dortefen.mobile.firmim.common.tools.FileUtil;
import com.dortefen.mobile.firmim.common.tools.MD5;
import com.dortefen.mobile.firmim.common.tools.NotificationCenter;
import com.dortefen.mobile.firmim.common.widget.DownloadDialog;
import com.dortefen.mobile.firmim.common.widget.UpgradeDialog;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.DVersionInfo;
import com.dortefen.mobile.firmim.logic.setting.DownloadActivity;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 版本检查、安装包下载与安装
 */

public class UpdateManager implements DialogInterface.OnShowListener {

    private static final String TAG = UpdateManager.class.getName();
    /* 升级类型：强制升级 */
    private static final int TYPE_FORCE = 1;
    /* 升级类型：非强制升级 */
    private static final int TYPE_OPTIONAL = 2;
    /* 升级类型：弱强制升级 */
    private static final int TYPE_WEAK_FORCE = 3;

    /**
     * Host activity; cleared by unRegisterUpdate, after which showUpgradeDialog and the completion
     * callback skip their activity work.
     */
    private Activity activity;

    /**
     * Set by checkUpdate(info, silence); startDownload and the dialog text read it without a null
     * check, so that call must come first.
     */
    private DVersionInfo versionInfo;
    /**
     * Target of the download and of every install call.
     */
    private String apkPath;
    /**
     * Copy of versionInfo.forceUpdate, one of the TYPE_ constants.
     */
    private int updateType;
    private UpgradeDialog upgradeDialog; // 升级提示框
    private UpgradeDialog installDialog; // 安装提示框
    private DownloadDialog downloadDialog; // 下载进度框
    private ProgressModel progressModel;
    /**
     * Last progress shown in the notification, reused by the pending and paused notifications so
     * they keep the same bar.
     */
    private int downloadProgress;
    private onUpdateListener updateListener;

    public void unRegisterUpdate() {
        activity = null;
    }

    public interface onUpdateListener {
        void onUpdateComplete(boolean isConfirm);
    }

    public static final String UPDATE_ERROR_CODE = "-04005";

    /**
     * Event names posted on MyEventBus so other screens can follow the download;
     * FileDownloadHelper also posts EVENT_DOWNLOAD_PAUSED.
     */
    public static final String EVENT_DOWNLOAD_START = "update_download_start";
    public static final String EVENT_DOWNLOAD_PAUSED = "update_download_paused";
    public static final String EVENT_DOWNLOAD_CANCEL = "update_download_cancel";
    public static final String EVENT_DOWNLOAD_PROGRESS = "update_download_progress";
    public static final String EVENT_DOWNLOAD_COMPLETED = "update_download_completed";

    /**
     * Set only by the optional dialog's upgrade button; reported through onUpdateComplete when
     * that dialog closes, and it suppresses the early false report in startDownload.
     */
    private boolean updateConfirmed; // 是否确定更新

    public UpdateManager(Activity activity, onUpdateListener updateListener) {
        this.activity = activity;
        this.updateListener = updateListener;
    }

    /**
     * Cancel action of the forced dialog; reports false because nothing will be downloaded.
     */
    private void onCancelUpgrade() {
        if (updateListener != null) {
            updateListener.onUpdateComplete(false);
        }
        MisLog.d("Android升级", "升级模块：已点击取消升级");
    }

    /**
     * Both callers pass apkPath, so the existence test and the install refer to the same file; if
     * the file has vanished and version info is known, the install dialog closes and the package
     * is downloaded again.
     */
    private void installOrDownload(String savePath) {
        File file = new File(apkPath);

        //判断本地是否有该APK，有则安装
        if (file.exists()) {
            FileUtil.installApk(activity, savePath);
        } else {
            if (versionInfo != null) {
                installDialog.dismiss();
                startDownload();
            }
        }
    }

    /**
     * Gate used by checkUpdate: with no SD card it shows a toast, and when
     * FileUtils.createFileByRootFile throws IOException it returns false without a message.
     */
    private boolean ensureStorageReady() {
        if (!SDCardUtils.isSDCardEnable()) {
            Toast.makeText(activity, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            FileUtils.createFileByRootFile();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private void dismissDownloadDialog() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    private void completeWithoutUpdate() {
        if (updateListener != null) {
            updateListener.onUpdateComplete(false);
        }
    }

    private void showOptionalUpgradeDialog() {
        // A dialog already on screen is kept rather than stacking a second one, and a finishing
        // activity cannot host a new one.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        upgradeDialog = new UpgradeDialog.Builder(activity)
                .setCancelable(true)
                .setCanClose(true)
                .setVersion(getShowVersion())
                .setMessage(getUpgradeContent())
                .setPositiveButton("立即升级", this::onUpgradeClicked)
                .setCancelListener(this::onCancelUpgradeClicked)
                .create();
        upgradeDialog.setOnDismissListener(this::onUpgradeDialogDismissed);
        upgradeDialog.setOnShowListener(this);
        upgradeDialog.show();
        MisLog.d("Android升级", "升级模块:非强制升级提示----1");
    }

    /**
     * Runs on every close of the optional dialog, so the listener learns the final choice: true
     * after the upgrade button, false after cancel or back.
     */
    private void onUpgradeDialogDismissed(DialogInterface dialog) {
        CongratulationDialogManager.getInstance().setDialogShowing(false);
        SpHelper.getInstance().put("isupGrade", false, false);
        if (updateListener != null) {
            updateListener.onUpdateComplete(updateConfirmed);
        }
        MisLog.d("Android升级", "升级模块:----------------------------结束");
    }

    private void onUpgradeClicked() {
        updateConfirmed = true;
        // By the time the dismiss listener runs, updateConfirmed is already true; DownloadActivity
        // then receives apkPath under the key savePath.
        upgradeDialog.dismiss();
        startDownload();

        if (activity != null) {
            Intent intent = new Intent(activity, DownloadActivity.class);
            intent.putExtra("savePath", apkPath);
            activity.startActivity(intent);
        }
        MisLog.d("Android升级", "升级模块：已点击升级按钮");
        AnalysisCenter.onEvent(activity, "mine_setting_update");
    }

    private void onCancelUpgradeClicked() {
        MisLog.d("Android升级", "升级模块：已点击取消升级");
        AnalysisCenter.onEvent(activity, "mine_setting_cancelUpdate");
    }

    /**
     * 是否需要弹窗
     *
     * @param info 版本信息
     * @return 是否需要弹窗 false:不显示 true：需要显示
     */
    private boolean shouldShowUpgradeDialog(@NonNull DVersionInfo info) {
        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());
        // The stored value is today's yyyy-MM-dd string followed by checkVersion; an optional
        // prompt is skipped when both ends match, e.g. a second check on the same day for
        // checkVersion 230.
        String lastShowTimeAndVersionInfo = sp.getString("last_show_upgrade_dialog_time_and_version", "");
        String timePoint = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

        if (info.forceUpdate == TYPE_OPTIONAL && !TextUtils.isEmpty(lastShowTimeAndVersionInfo)
                && lastShowTimeAndVersionInfo.startsWith(timePoint)
                && lastShowTimeAndVersionInfo.endsWith(info.checkVersion + "")) {
            // 如果是非强制升级，判断同一个日期是否该版本号已经弹过一次，弹过一次，就不再弹窗
            return false;
        } else {
            // Also reached for every forced or weak-forced check, so the record is rewritten each
            // time and those types are always shown.
            sp.put("last_show_upgrade_dialog_time_and_version", timePoint + info.checkVersion, false);
        }
        return true;
    }

    /**
     * 处理版本信息
     *
     * @param info 版本信息
     */
    private void handleVersionInfo(@NonNull DVersionInfo info) {
        if (!shouldShowUpgradeDialog(info)) {
            MisLog.d("Android升级", "升级模块:----------------------------结束");
            // 已经弹过弹窗，不再弹
            return;
        }
        // Silent, so an up-to-date result shows no toast on this path.
        checkUpdate(info, true);
    }

    /**
     * 显示自定义 DownloadDialog
     */
    private void showDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return;
        }

        // A hidden leftover dialog is dismissed and replaced, so each download starts its bar at 0
        // of 100.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        downloadDialog = new DownloadDialog(activity, R.style.BaseDialog);
        downloadDialog.setCancelable(false);
        downloadDialog.setProgress(0);
        downloadDialog.setMax(100);
        downloadDialog.setOnDismissListener(new CongratulationDialogManager.OnDissmisListener());
        downloadDialog.show();
        CongratulationDialogManager.getInstance().setDialogShowing(true);
    }

    private void showUpgradeDialog(int type) {
        if (activity == null) {
            return;
        }

        // The shared flag is set before the type is chosen and is cleared by each upgrade dialog's
        // dismiss listener.
        CongratulationDialogManager.getInstance().setDialogShowing(true);

        switch (type) {
            case TYPE_FORCE:
                MisLog.d("Android升级", "升级模块:强制升级提示----0");
                showForceUpgradeDialog();
                break;
            case TYPE_OPTIONAL:
                MisLog.d("Android升级", "升级模块:非强制升级提示----0");
                showOptionalUpgradeDialog();
                break;
            case TYPE_WEAK_FORCE:
                MisLog.d("Android升级", "升级模块:弱强制升级提示----0");
                // A weak-forced upgrade is enforced only on Wi-Fi; on other networks the user may
                // dismiss it.
                if (NetworkUtils.isWifiConnected(activity)) {
                    showForceUpgradeDialog();
                } else {
                    showOptionalUpgradeDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showForceUpgradeDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        // Neither cancelable nor closable, and its dismiss listener reports nothing to
        // updateListener, unlike the optional dialog's.
        upgradeDialog = new UpgradeDialog.Builder(activity)
                .setCancelable(false)
                .setCanClose(false)
                .setVersion(getShowVersion())
                .setMessage(getUpgradeContent())
                .setPositiveButton("立即升级", this::onForceUpgradeClicked)
                .setCancelListener(this::onCancelUpgrade)
                .create();
        upgradeDialog.setOnDismissListener(dialog -> {
            SpHelper.getInstance().put("isupGrade", false, false);
            CongratulationDialogManager.getInstance().setDialogShowing(false);
            MisLog.d("Android升级", "升级模块:----------------------------结束");
        });
        upgradeDialog.setOnShowListener(this);
        upgradeDialog.show();
        MisLog.d("Android升级", "升级模块:强制升级提示----1");
    }

    private void onForceUpgradeClicked() {
        // updateConfirmed stays false here, so a weak-forced upgrade shown this way has
        // startDownload report onUpdateComplete(false) once the download begins.
        upgradeDialog.dismiss();
        startDownload();
        MisLog.d("Android升级", "升级模块：已点击升级按钮");
        AnalysisCenter.onEvent(activity, "mine_setting_update");
    }

    private void showInstallDialog(String savePath) {
        if (installDialog != null && installDialog.isShowing()) {
            return;
        }

        if (installDialog != null) {
            installDialog.dismiss();
            installDialog = null;
        }
        // Closable unless the upgrade is forced; its cancel action reports
        // onUpdateComplete(false).
        installDialog = new UpgradeDialog.Builder(activity)
                .setCancelable(false)
                .setCanClose(updateType != TYPE_FORCE)
                .setVersion(getShowVersion())
                .setMessage("安装包已准备就绪，是否立即安装？")
                .setPositiveButton("立即安装", () -> installOrDownload(savePath))
                .setCancelListener(this::completeWithoutUpdate).create();
        installDialog.setOnDismissListener(new CongratulationDialogManager.OnDissmisListener());
        // A finishing activity cannot show the dialog, so the reference is dropped and a later
        // call can rebuild it.
        if (!activity.isFinishing()) {
            installDialog.show();
            CongratulationDialogManager.getInstance().setDialogShowing(true);
        } else {
            installDialog = null;
        }
    }

    private void showDownloadProgressNotification(int progress) {
        downloadProgress = progress;
        NotificationCenter.getInstance().progressNotification(activity, "美事", "正在下载...", progress, apkPath);
    }

    private void startDownload() {
        // Only a forced upgrade blocks with the progress dialog; every other type, weak-forced
        // included, shows a notification and lets the caller continue.
        if (versionInfo.forceUpdate == TYPE_FORCE) {
            showDownloadDialog();
        } else {
            showDownloadProgressNotification(0);
            if (updateListener != null && !updateConfirmed) {
                updateListener.onUpdateComplete(false);
            }
        }

        FileDownloader.setup(activity);

        FileDownloadHelper.getInstance().start(versionInfo.sourceFileURL, apkPath, new OnProgressListener() {

            @Override
            public void start() {

            }

            @Override
            public void pending() {
                // A forced download has its own dialog, so only other types post the start event
                // and the preparing notification.
                if (updateType != TYPE_FORCE) {
                    MyEventBus.getInstance().post(EVENT_DOWNLOAD_START);
                    NotificationCenter.getInstance().progressNotification(activity, "美事", "准备下载...", downloadProgress, apkPath);
                }
            }

            @Override
            public void progress(int progress, int soFarBytes, int totalBytes) {
                // downloadDialog is created only for forced upgrades; otherwise progress goes to
                // the event bus and to the notification.
                if (downloadDialog != null) {
                    downloadDialog.setProgress(progress);
                } else {
                    progressModel = new ProgressModel(progress, soFarBytes, totalBytes);
                    MyEventBus.getInstance().post(EVENT_DOWNLOAD_PROGRESS, progressModel);
                    showDownloadProgressNotification(progress);
                }
            }

            @Override
            public void paused() {
                if (downloadDialog == null) {
                    NotificationCenter.getInstance().progressNotification(activity, "美事", "下载已暂停,点击继续", downloadProgress, apkPath);
                }
            }

            @Override
            public void completed() {
                MyEventBus.getInstance().post(EVENT_DOWNLOAD_COMPLETED, apkPath);
                showDownloadProgressNotification(100);
                // Clearing the helper's stored values keeps restart from reusing a finished task.
                FileDownloadHelper.getInstance().remove();
                dismissDownloadDialog();
                if (updateType == TYPE_FORCE) {
                    if (activity != null) {
                        showInstallDialog(apkPath);
                    }
                } else {
                    NotificationCenter.getInstance().progressNotification(activity, "美事", "下载完成，点击安装", 100, apkPath);
                }
                // Installation is started here for every type, in addition to the install dialog
                // or notification above.
                if (activity != null) {
                    FileUtil.installApk(activity, apkPath);
                }

                // checkUpdate compares against this saved MD5, so a later check can offer
                // installation without downloading again.
                String apkMd5 = MD5.md5sum(apkPath);
                SpHelper.getInstance(BaseApplication.getAppContext()).put("upgradeApkMd5", apkMd5, true);
            }

            @Override
            public void retry() {

            }
        });
    }

    public void checkUpdate() {
        requestLatestVersion();
    }

    /**
     * Dialog展示时记录正在显示升级提示
     */
    @Override
    public void onShow(DialogInterface dialog) {
        // Both upgrade dialogs register this listener, and their dismiss listeners reset the flag
        // to false.
        SpHelper.getInstance().put("isupGrade", true, false);
    }

    /**
     * 检查版本更新,处理版本信息
     *
     * @param info    版本信息
     * @param silence 是否静默检查，false时提示“当前为最新版本”
     * @return true:检测到新版本；false:已是最新版本或无法检查
     */
    public boolean checkUpdate(DVersionInfo info, boolean silence) {
        if (!ensureStorageReady()) {
            return false;
        }

        if (info == null) {
            return false;
        }

        SpHelper sp = SpHelper.getInstance(BaseApplication.getAppContext());

        versionInfo = info;
        updateType = versionInfo.forceUpdate;
        // e.g. showVersion 2.3.0 and checkVersion 230 give apkFilePath + "2.3.0_230.apk", so each
        // build has its own file.
        apkPath = AppConstant.FileConstant.apkFilePath + versionInfo.showVersion + "_" + versionInfo.checkVersion + ".apk";


        // Only a server checkVersion above the installed version code counts as an update; an
        // equal or lower value falls to the else branch.
        if (AppUtils.getAppVersionCode(activity) < versionInfo.checkVersion) {
            String lastUpgradeMd5 = sp.getString("upgradeApkMd5");

            File apkFile = new File(apkPath);
            String apkMd5 = MD5.md5sum(apkPath);

            // A present, parseable package whose MD5 matches the one saved after the last
            // completed download goes straight to the install prompt; anything else shows the
            // upgrade dialog and downloads afresh.
            if (apkFile.exists() && isValidApkFile(activity, apkPath)) {
                if (TextUtils.equals(lastUpgradeMd5, apkMd5)) {
                    showInstallDialog(apkPath);
                } else {
                    showUpgradeDialog(versionInfo.forceUpdate);
                }
            } else {
                showUpgradeDialog(versionInfo.forceUpdate);
            }
            // Returns true once a newer version is found, even when no dialog could be shown.
            return true;
        } else {
            if (!silence) {
                Toast.makeText(activity, "当前为最新版本", Toast.LENGTH_SHORT).show();
            }
            // Clearing the saved MD5 once the app is up to date keeps an old package from matching
            // a future check.
            sp.put("upgradeApkMd5", "", true);
            return false;
        }
    }

    private boolean isValidApkFile(Context context, String apk) {
        boolean result = false;
        try {
            // The package counts as valid only if PackageManager can parse it; a null result or
            // any exception yields false.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    private String getUpgradeContent() {
        StringBuilder builder = new StringBuilder();
        builder.append(versionInfo.upgradeContent).append("\n");
        return builder.toString();
    }

    private String getShowVersion() {
        return versionInfo.showVersion;
    }

    private void requestLatestVersion() {
        MisLog.d("Android升级", "升级模块:----------------------------开始");
        ParamsArrayList paramsArrayList = new ParamsArrayList();
        paramsArrayList.addString("clientType", "android.phone");
        // Both outcomes post home_get_updateinfo_finish, but only a success passes the result on
        // to handleVersionInfo.
        AppRequestCenter.getInstance().getSettingCenter().getLatestVersionInfo("getLatestVersionInfo", TAG, null, paramsArrayList, new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String method, Object obj, HashMap requestMethodKeyValueMap) {
                DVersionInfo info = (DVersionInfo) obj;
                MisLog.d("Android升级", "升级模块:接口成功，升级策略：" + info.forceUpdate);
                handleVersionInfo(info);
                MyEventBus.getInstance().post("home_get_updateinfo_finish");
            }

            @Override
            public void onUIThreadFail(String method, String errorCode, String errorMsg, HashMap errorMaps) {
                MisLog.d("Android升级", "升级模块:接口失败：" + errorMsg);
                MyEventBus.getInstance().post("home_get_updateinfo_finish");
            }
        });

    }
}
