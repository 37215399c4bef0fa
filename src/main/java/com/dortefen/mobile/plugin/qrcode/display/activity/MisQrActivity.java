/*
 * Provides a full-screen camera scanner that can also decode a code from one image picked from the
 * gallery. The camera opens in onResume and closes in onPause, and a restart is queued through the
 * main-thread handler once camera permission is granted. A picked image is decoded on a background
 * task, which posts success back through the same handler. Both paths pass the decoded text to
 * setResult. It goes back to the caller when the launching intent set the result-callback flag,
 * and otherwise to CodeHandle with the stored request.
 */
package com.dortefen.mobile.plugin.qrcode.display.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.plugin.qrcode.R;
import com.dortefen.mobile.plugin.qrcode.chain.ScanRequest;
import com.dortefen.mobile.plugin.qrcode.display.dialog.QrCodeLoadingDialog;
import com.dortefen.mobile.plugin.qrcode.handle.CodeHandle;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import me.devilsen.czxing.code.BarcodeFormat;
import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;
import me.devilsen.czxing.util.BitmapUtil;
import me.devilsen.czxing.util.ScreenUtil;
import me.devilsen.czxing.util.SoundPoolUtil;
import me.devilsen.czxing.view.ScanBoxView;
import me.devilsen.czxing.view.ScanListener;
import me.devilsen.czxing.view.ScanView;

@Route(path = "mis://scan/qrcode#push")
public class MisQrActivity extends AppCompatActivity implements View.OnClickListener, ScanListener, ScanListener.AnalysisBrightnessListener {

    /**
     * 请求调用系统相机权限
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;

    /**
     * 请求读取本地相册
     */
    private static final int PERMISSIONS_REQUEST_STORAGE = 2;

    /**
     * Request code given to the picker's forResult and matched again in onActivityResult.
     */
    private static final int CODE_SELECT_IMAGE = 100;

    /**
     * 解码开始
     */
    private static final int MESSAGE_WHAT_SHOW_DIALOG = 1000;

    /**
     * 解码结束
     */
    private static final int MESSAGE_WHAT_DISMISS_DIALOG = 1001;

    /**
     * 重置摄像头
     */
    private static final int MESSAGE_WHAT_RESET_CAMERA = 1002;

    /**
     * 扫码的View
     */
    private ScanView mScanView;

    /**
     * 解码中加载框
     */
    private QrCodeLoadingDialog mLoadingDialog;

    /**
     * 解码回调Handler
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Created while the activity is constructed, so messages run on the main thread;
            // background code reaches the loading dialog only through these messages, and the
            // dialog is built lazily on first show.
            switch (msg.what) {
                case MESSAGE_WHAT_SHOW_DIALOG:
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new QrCodeLoadingDialog(MisQrActivity.this);
                    }
                    mLoadingDialog.show();
                    break;
                case MESSAGE_WHAT_DISMISS_DIALOG:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    break;
                // A full stop, close, reopen and start sequence, sent after camera permission is
                // granted.
                case MESSAGE_WHAT_RESET_CAMERA:
                    mScanView.stopScan();
                    mScanView.closeCamera();
                    mScanView.openCamera();
                    mScanView.startScan();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, unknown codes included.
            return true;
        }
    });

    /**
     * 扫描声音
     */
    private SoundPoolUtil mSoundPoolUtil;

    /**
     * 开始扫描的时间
     */
    private long mScanTime;
    /**
     * Set from the launching intent; true sends results back to the caller instead of to
     * CodeHandle.
     */
    private boolean isResultCallback;
    /**
     * Rebuilt by each init call, so a new intent drops the previous URL and extras.
     */
    private ScanRequest mRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qrcode_activity_scan);

        // Applied to the shared reader instance, which the gallery decoding in startScanThread
        // also uses.
        BarcodeReader.getInstance().enableCVDetect(false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ScreenUtil.setFullScreen(this);

        LinearLayout scanHeader = findViewById(R.id.qrcode_layout_scan_title);
        ImageView scanBack = findViewById(R.id.qrcode_image_scan_back);
        TextView scanAlbum = findViewById(R.id.qrcode_text_view_scan_album);

        mScanView = findViewById(R.id.qrcode_surface_view_scan);
        ScanBoxView scanBoxView = mScanView.getScanBox();

        Resources resources = getResources();
        scanBoxView.setCornerColor(resources.getColor(R.color.qrcode_scan_corner));
        scanBoxView.setBorderColor(resources.getColor(R.color.qrcode_scan_box_line));
        scanBoxView.setScanLineColor(Arrays.asList(
                resources.getColor(R.color.qrcode_scan_side),
                resources.getColor(R.color.qrcode_scan_partial),
                resources.getColor(R.color.qrcode_scan_middle)));

        scanBack.setOnClickListener(this);
        scanAlbum.setOnClickListener(this);

        mScanView.setScanListener(this);
        mScanView.setAnalysisBrightnessListener(this);

        // 顶部向下偏移状态栏的高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scanHeader.getLayoutParams();
        // The cast requires the header's parent to be a FrameLayout; any other parent type throws
        // ClassCastException.
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight(this);

        mSoundPoolUtil = new SoundPoolUtil();
        // Loads the beep played in onScanSuccess; the pool is released in onDestroy.
        mSoundPoolUtil.loadDefault(this);

        // init runs before the permission request, so the scan timer and request exist before any
        // scan can succeed.
        init(getIntent());
        requestCameraPermission();
    }

    private void init(Intent intent) {
        // The scan timer starts here and restarts on each new intent; onScanSuccess reports the
        // milliseconds elapsed since then.
        mScanTime = System.currentTimeMillis();
        mRequest = new ScanRequest();
        if (intent != null) {
            // With a null intent, params stays null and the callback flag keeps its previous
            // value.
            mRequest.params = intent.getExtras();
            isResultCallback = intent.getBooleanExtra(QrCodeContent.RESULT_CALLBACK, false);
        }
    }

    /**
     * Asked on every create; only a grant triggers the camera restart, and cancelling does nothing
     * more.
     */
    private void requestCameraPermission() {
        DynamicPermissionManager.from(this)
                .request(Permission.CAMERA.INSTANCE)
                .showDefaultRationaleView("权限提示", "此功能需要您授权拍照权限，才能使用摄像头扫码")
                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                .granted(granted -> {
                    // Sent as a message delayed by 20 ms, so the restart runs later on the main
                    // thread rather than inside the grant callback.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_RESET_CAMERA, 20);
                    return null;
                })
                .cancel(() -> {
                    return null;
                }).checkPermission();
    }

    private void requestStoragePermission(){
        DynamicPermissionManager.from(this)
                .request(Permission.STORAGE.INSTANCE)
                .showDefaultRationaleView("权限提示", "此功能需要您授权存储，才能读取本地相册中图片")
                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                .granted(granted -> {
                    // The picker allows one static image with no capture and portrait orientation,
                    // and its paths come back to onActivityResult under CODE_SELECT_IMAGE.
                    Set<MimeType> mimeTypes = MimeType.ofStaticImage();
                    Matisse.from(MisQrActivity.this)
                            .choose(mimeTypes)
                            .theme(R.style.Matisse_MeiShi)
                            .countable(false)
                            .maxSelectable(1)
                            .capture(false)
                            .captureStrategy(
                                    new CaptureStrategy(true, getPackageName() + ".picker2.fileprovider"))
                            .spanCount(4)
                            .showSingleMediaType(true)
                            .mediaTypeExclusive(false)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .originalEnable(true)
                            .imageEngine(new GlideEngine())
                            .setApplyText(R.string.button_apply_default, R.string.button_apply,
                                    R.string.button_apply_no_count)
                            .showEditText(true)
                            .forResult(CODE_SELECT_IMAGE);
                    return null;
                })
                .cancel(() -> {
                    return null;
                }).checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from opening the camera is printed and swallowed, so the screen stays open
        // without a preview.
        try {
            mScanView.openCamera();
            mScanView.startScan();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera while another screen is in front; failures are only printed.
        try {
            mScanView.stopScan();
            mScanView.closeCamera();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras and the callback flag for a reused instance; the camera is not
        // restarted here.
        init(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first, and the scan view and sound pool are released after it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        mScanView.onDestroy();
        mSoundPoolUtil.release();
        super.onDestroy();
    }

    @Override
    public void onAnalysisBrightness(boolean dark) {
        // 不处理光线亮度变化
    }

    @Override
    public void onOpenCameraError() {
        // Only records an analytics event; nothing is shown to the user.
        AnalysisCenter.onEvent(this, "open_camera_error");
    }

    @Override
    public void onScanSuccess(String result, BarcodeFormat format) {
        mSoundPoolUtil.play();
        Properties properties = new Properties();
        // Elapsed milliseconds since init: for example, init at 1000 and success at 3500 reports
        // "2500".
        properties.setProperty("time", String.valueOf(System.currentTimeMillis() - mScanTime));
        AnalysisCenter.onEvent(MisQrActivity.this, "scan_time", properties);

        // Shown through the handler, so the dialog appears only when the queued message is
        // processed after this method returns.
        showDialog();
        // setResult either returns the text to the caller or passes it to CodeHandle, and finish
        // then closes the scanner in both cases.
        setResult(result);
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.qrcode_image_scan_back) {
            finish();
        } else if (viewId == R.id.qrcode_text_view_scan_album) {
            requestStoragePermission();
        }
    }

    /**
     * showDialog and dismissDialog only enqueue messages, so either can be called from any thread
     * while the handler touches the dialog on the main thread.
     */
    private void showDialog(){
        mHandler.sendEmptyMessage(MESSAGE_WHAT_SHOW_DIALOG);
    }

    private void dismissDialog(){
        mHandler.sendEmptyMessage(MESSAGE_WHAT_DISMISS_DIALOG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and the scanner stays open.
        if (resultCode != RESULT_OK){
            return;
        }
        // Only the image-picker result is handled; other request codes fall through.
        switch (requestCode){
            case CODE_SELECT_IMAGE:
                decodeImage(data);
                break;
                default:
                    break;
        }
    }


    /**
     * 解码图片
     */
    private void decodeImage(Intent data){

        // The dialog is shown before the paths are checked, and each branch below dismisses it,
        // either directly or inside startScanThread.
        showDialog();

        // Only the first path is decoded, matching the picker's single selection.
        List<String> pathList = Matisse.obtainPathResult(data);
        if (pathList != null && pathList.size() > 0){
            startScanThread(pathList.get(0), new IRequestUICallBack() {
                @Override
                public void onUIThreadSuccess(String event, Object result, HashMap extra) {
                    // Reached on the main thread through the mHandler.post in startScanThread.
                    setResult((String) result);
                    MisQrActivity.this.finish();
                }

                @Override
                public void onUIThreadFail(String event, String code, String msg, HashMap extra) {
                    // The activity stays open, so the user can pick another image or scan with the
                    // camera.
                    Toast.makeText(MisQrActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            dismissDialog();
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
        }
    }

    private void setResult(String result){
        if (isResultCallback){
            //1、将结果返回给调用方
            Intent intent = new Intent();
            // Callers read the text under QR_RESULT, not under SCAN_RESULT, which
            // CodeResultActivity reads.
            intent.putExtra(QrCodeContent.QR_RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            //2、交由CodeHandle处理
            mRequest.url = result;
            // The request keeps the extras from init and now carries the decoded text as its URL;
            // this activity is passed along as the context.
            CodeHandle.getInstance().dealResult(mRequest, this);
        }
    }

    private void startScanThread(final String imagePath, final IRequestUICallBack callback) {
        // A missing file fails at once, before any task is queued.
        File file = new File(imagePath);
        if (!file.exists()) {
            dismissDialog();
            callback.onFail("scan", "-1", "", null);
            return;
        }
        MyRequestRunnable runnable = new MyRequestRunnable("scan", "qrCode", null, null, callback) {
            @Override
            public void run() {
                // Runs on the task manager's worker; dismissDialog works from here because it only
                // sends a handler message.
                Bitmap srcBitmap = BitmapUtil.getDecodeAbleBitmap(imagePath);
                if (srcBitmap == null) {
                    dismissDialog();
                    callback.onFail(requestID, "-1", "", null);
                } else {
                    // A null result from the reader means no code was found in the bitmap.
                    CodeResult codeResult = BarcodeReader.getInstance().read(srcBitmap);
                    if (codeResult == null) {
                        dismissDialog();
                        callback.onFail(requestID, "-1", "", null);
                    } else {
                        dismissDialog();
                        // The success callback is posted to the main thread, so UI work in
                        // onUIThreadSuccess runs there.
                        mHandler.post(() -> ((IRequestUICallBack) callback).onUIThreadSuccess(requestID, codeResult.getText(), null));
                    }
                }
            }
        };
        // Queued under the "qrCode" tag, the same name given to the runnable.
        AsyncTaskManager.getInstance().executeTask("qrCode", runnable);
    }

}
