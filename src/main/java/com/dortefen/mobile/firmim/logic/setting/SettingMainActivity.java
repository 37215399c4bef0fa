/*
 * Main settings screen: shows the app version name and code, a badge for a newer version with its
 * download status, and entries for e-card settings, notice settings, feedback, update check and
 * logout. The update entry either opens the download screen for a running or paused download, or
 * asks the server for the latest version info and hands the result to UpdateManager.checkUpdate.
 * The badge's visibility follows the stored upgrade_version_is_new flag, which is re-read from
 * SpHelper in initData, on every download event from MyEventBus and after each successful version
 * reply. Logout goes through a confirm dialog built on first use and a routed logout service.
 */
package com.dortefen.mobile.firmim.logic.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.update.FileDownloadHelper;
import com.dortefen.mobile.firmim.common.update.UpdateManager;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.DVersionInfo;
import com.dortefen.mobile.imkit.widget.dialog.SimpleDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.login.ILogoutService;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置首页
 *
 */
@Route(path = "mis://setting/main")
public class SettingMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String SOURCE_TAG = "setting";
    /**
     * isRequesting is a short tap guard cleared by delayHandler 300 ms after the last update tap.
     * isChecking stays true until the version request succeeds or fails. getLatestVersionInfo
     * proceeds only when both are false.
     */
    private boolean isRequesting = false;
    private boolean isChecking = false;

    /**
     * Created in a field initializer, so it uses the looper of the thread building the activity.
     * Any message it receives clears isRequesting.
     */
    private Handler delayHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isRequesting = false;
        }
    };


    private SimpleDialog logoutDialog;

    private TextView newVersionBadge;
    private TextView versionText;
    private TextView normalVersionText;
    private TextView buildVersionText;
    private UpdateManager updateManager;
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityUtils.initToolbar(SettingMainActivity.this);
        // Kept for the version callback, which calls checkUpdate on it.
        updateManager = new UpdateManager(this,null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.setting);
        }
        TextView settingNoDisturbTxt = findViewById(com.dortefen.mismobile.R.id.setting_no_disturb_txt);
        LinearLayout settingUpdateLayout = findViewById(com.dortefen.mismobile.R.id.setting_update_layout);
        newVersionBadge = findViewById(com.dortefen.mismobile.R.id.txt_setting_new);
        versionText = findViewById(com.dortefen.mismobile.R.id.txt_setting_version);
        progressWheel = findViewById(com.dortefen.mismobile.R.id.progress_bar_setting_version);
        progressWheel.setVisibility(View.GONE);
        normalVersionText = findViewById(R.id.txt_setting_normal_version);
        buildVersionText = findViewById(R.id.txt_setting_build_version);
        TextView settingAdviceTxt = findViewById(R.id.setting_advice_txt);
        Button settingLogoutBtn = findViewById(com.dortefen.mismobile.R.id.btn_setting_logout);
        findViewById(R.id.setting_ecard_layout).setOnClickListener(this);
        settingNoDisturbTxt.setOnClickListener(this);
        settingUpdateLayout.setOnClickListener(this);
        settingAdviceTxt.setOnClickListener(this);
        settingLogoutBtn.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so download events update the badge only
        // while this activity exists.
        MyEventBus.getInstance().register(this);
        isRequesting = false;

        initData();
    }

    @Override
    protected void onDestroy() {
        MyEventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Any non-null event re-reads the flag and sets the badge visibility. The text changes only
     * for the four download types and only when the flag is set: start shows downloading, paused
     * and completed show those states, and cancel restores New. Other event types only update
     * visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEventBusEvent event) {
        if (event == null) {
            return;
        }
        boolean newUpgradeVersion = SpHelper.getInstance(BaseApplication.getAppContext()).getBoolean("upgrade_version_is_new",
                false);
        newVersionBadge.setVisibility(newUpgradeVersion ? View.VISIBLE : View.GONE);
        if (TextUtils.equals("update_download_start", event.type)) {
            if (newUpgradeVersion){
                newVersionBadge.setText("下载中...");
            }
        } else if (TextUtils.equals("update_download_paused",event.type)) {
            if (newUpgradeVersion){
                newVersionBadge.setText("下载已暂停");
            }
        } else if (TextUtils.equals("update_download_completed",event.type)) {
            if (newUpgradeVersion) {
                newVersionBadge.setText("下载已完成");
            }
        } else if (TextUtils.equals("update_download_cancel",event.type)) {
            if (newUpgradeVersion){
                newVersionBadge.setText("New");
            }
        }
    }

    private void initData() {
        boolean newUpgradeVersion = SpHelper.getInstance(BaseApplication.getAppContext()).getBoolean("upgrade_version_is_new",
                false);
        // If a download is already in progress when the screen opens, the badge shows the
        // downloading text instead of its layout text.
        if (newUpgradeVersion&&FileDownloadHelper.getInstance()
                .getStatus()== FileDownloadStatus.progress){
            newVersionBadge.setText("下载中...");
        }
        newVersionBadge.setVisibility(newUpgradeVersion ? View.VISIBLE : View.GONE);
        versionText.setText(AppUtils.getAppVersionName(BaseApplication.getAppContext()));

        // The version name is shown twice, raw in versionText and formatted into
        // setting_normal_version. The build line uses the version code.
        normalVersionText.setText(getString(R.string.setting_normal_version,
                AppUtils.getAppVersionName(BaseApplication.getAppContext())));
        buildVersionText.setText(getString(R.string.setting_build_version,
                AppUtils.getAppVersionCode(BaseApplication.getAppContext())));
    }

    private void logout() {
        ((ILogoutService) Router.build("/mis/logoutService").navigation(this))
                .logout(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_ecard_layout:
                startActivity(new Intent(SettingMainActivity.this,ECardSettingActivity.class));
                break;
            case com.dortefen.mismobile.R.id.setting_no_disturb_txt:
                startActivity(new Intent(SettingMainActivity.this,NewMessageNoticeActivity.class));
                AnalysisCenter.onEvent(this, "mine_setting_notice");
                break;
            case com.dortefen.mismobile.R.id.setting_update_layout:
                // A download that is in progress or paused opens DownloadActivity instead of
                // checking again.
                int status = FileDownloadHelper.getInstance()
                        .getStatus();
                if (status==FileDownloadStatus.progress||status==FileDownloadStatus.paused){
                    startActivity(new Intent(this,DownloadActivity.class));
                } else {
                    getLatestVersionInfo();
                    // Order matters: getLatestVersionInfo sets isRequesting first, then any
                    // pending reset is dropped and a new one is scheduled, so the guard ends 300
                    // ms after the latest tap. For example, with taps at 0 and 100 ms, the second
                    // tap is ignored and isRequesting clears at 400 ms.
                    delayHandler.removeMessages(100);
                    delayHandler.sendEmptyMessageDelayed(100, 300);
                    AnalysisCenter.onEvent(this, "mine_setting_checkNewVersion");
                }
                break;
            case R.id.setting_advice_txt:
                FeedbackActivity.startFeedBackActivity(this);
                AnalysisCenter.onEvent(this, "v4_personal_center_feedback");
                break;
            case com.dortefen.mismobile.R.id.btn_setting_logout:
                // The dialog is built on the first tap and reused afterwards. Confirming while
                // offline shows a toast and skips logout.
                if (logoutDialog == null) {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
                    builder.setMessage(R.string.you_sure_exit);
                    builder.setConfirmListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (!NetworkUtils.isConnected(SettingMainActivity.this)) {
                                Toast.makeText(SettingMainActivity.this, R.string.no_connect_network, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            logout();
                        }
                    });
                    logoutDialog = builder.create();
                }
                logoutDialog.show();
                break;
        }
    }

    /**
     * 服务器获取版本号信息
     */
    private void getLatestVersionInfo() {
        // Skips the request while the tap guard or an unanswered check is active, so the progress
        // wheel and the request are not duplicated.
        if (isRequesting||isChecking) {
            return;
        }
        isChecking = true;
        isRequesting = true;
        progressWheel.setVisibility(View.VISIBLE);
        ParamsArrayList paramList = new ParamsArrayList();
        paramList.addString("clientType", "android.phone");
        AppRequestCenter.getInstance().getSettingCenter().getLatestVersionInfo(
                "getLatestVersionInfo", SOURCE_TAG, null, paramList, versionCallback);
    }

    /**
     * Replies tagged logout are ignored. Both paths for getLatestVersionInfo clear isChecking and
     * hide the wheel, so a new check can start once isRequesting has also cleared.
     */
    private final IRequestUICallBack versionCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String tag, Object data, HashMap extraInfo) {
            if ("logout".equals(tag)) {
                return;
            }
            if ("getLatestVersionInfo".equals(tag)) {
                isChecking = false;
                progressWheel.setVisibility(View.GONE);
                DVersionInfo vinfo = (DVersionInfo) data;
                boolean newUpgradeVersion = SpHelper.getInstance(BaseApplication.getAppContext()).getBoolean("upgrade_version_is_new",
                        false);
                newVersionBadge.setVisibility(newUpgradeVersion ? View.VISIBLE : View.GONE);
                updateManager.checkUpdate(vinfo, false);
            }
        }

        @Override
        public void onUIThreadFail(String tag, String errCode, String errInfo, HashMap
                extraInfo) {
            if ("logout".equals(tag)) {
                return;
            }
            if ("getLatestVersionInfo".equals(tag)) {
                isChecking = false;
                progressWheel.setVisibility(View.GONE);
                // Error codes -04005 and 0 are treated as already up to date: the badge is hidden
                // and the toast text is replaced with the already-latest message. Any other code
                // shows the server's errInfo.
                if ("-04005".equals(errCode) || "0".equals(errCode)) {
                    newVersionBadge.setVisibility(View.GONE);
                    errInfo = "当前已是最新版本";
                }
                Toast.makeText(SettingMainActivity.this, errInfo, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
