/*
 * Shows a document inside a TbsReaderView, either from a local path or after downloading a URL
 * into the app cache. onCreate builds the views and then calls loadFile, which picks the source.
 * Remote files go through checkDownload, which on mobile data asks for the content length first
 * and confirms before fetching anything above 30 MB. Download callbacks touch views only by
 * posting to the UI thread, and only while the activity is neither finishing nor destroyed.
 * openFile hands the file to the reader, or falls back to an external opener and closes the
 * screen.
 */
package com.dortefen.mobile.plugin.weblib.filereader;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.TbsReaderView;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;
import com.dortefen.mobile.plugin.weblib.R;
import com.dortefen.mobile.plugin.weblib.utils.FileUtil;
import com.dortefen.mobile.plugin.weblib.utils.LogUtil;
import com.dortefen.mobile.plugin.weblib.utils.MisDownLoadFileUtil;

import java.io.File;

@Route(path = "mis://web/filePreview")
public class FilePreviewActivity extends BaseActivity {
    public static final String KEY_FILE_URL = "fileUrl";
    public static final String KEY_FILE_PATH = "filePath";
    private TbsReaderView mTbsReaderView;
    private FrameLayout contentView;
    private LoadingView loadingView;
    /**
     * This is 31,457,280 bytes. On mobile data only a file strictly larger than this brings up the
     * confirmation dialog, so a file of exactly 30 MB downloads without asking.
     */
    private static final long MAX_LENGTH_IN_MOBILENET = 30 * 1024 * 1024;
    /**
     * Computed once when the class loads, from the application context, and shared by every
     * instance as the download directory.
     */
    private static String cachePath = FileUtil.getCacheDirectory(BaseApplication.getAppContext(), true).getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuba_act_file_preview_layout);
        // initView must run first because it creates loadingView and mTbsReaderView, which
        // loadFile and openFile use at once for local files.
        initView();
        loadFile();
    }


    /**
     * The reader fills the whole FrameLayout, and its callback only logs the action code and
     * arguments.
     */
    private void addTbsReaderView() {
        TbsReaderView.ReaderCallback callback = new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
                LogUtil.d("FilePreviewActivity", "code--------"+integer+"o:"+ o+"---o1"+o1);
            }
        };
        mTbsReaderView = new TbsReaderView(this, callback);
        contentView.addView(mTbsReaderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    private void checkDownload(final String url) {
        // With no connection, loadingView shows its refresh state and nothing is downloaded. Wi-Fi
        // downloads at once, and any other network checks the size first.
        if (!NetworkUtils.isConnected(this)) {
            loadingView.showFresh();
            return;
        }
        if (NetworkUtils.isWifiConnected(this)) {
            downloadFile(url);
        } else {
            //计算文件大小， 若大于30M， 则提示用流量，否则直接下载
            MisDownLoadFileUtil.get().getContentLength(url, true, new MisDownLoadFileUtil.OnGetFileLengthListener() {
                @Override
                public void onSuccess(long fileLenth) {
                    // For example, a 40 MB file (41,943,040 bytes) opens the dialog, while a 10 MB
                    // file downloads immediately.
                    if (fileLenth > MAX_LENGTH_IN_MOBILENET) {
                        new SimpleDialog.Builder(FilePreviewActivity.this)
                                .setTitle("正在使用移动数据")
                                .setMessage("文件大小为"+fileLenth+"，查看会消耗流量")
                                .setNegativeButton("取消")
                                .setPositiveButton("继续查看")
                                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                                    // Only the positive button starts the download; the negative
                                    // handler does nothing, so cancelling leaves the screen as it
                                    // is.
                                    @Override
                                    public void onPositiveButton(String text, Object obj) {
                                        downloadFile(url);
                                    }

                                    @Override
                                    public void onNegativeButton(String text, Object obj) {

                                    }
                                })
                                .create();
                    } else {
                        downloadFile(url);
                    }
                    LogUtil.d("FilePreviewActivity", "fileLenth---------"+fileLenth);
                }

                @Override
                public void onFailed(String msg) {
                    // If the length cannot be fetched, the download goes ahead without asking.
                    downloadFile(url);
                    LogUtil.d("FilePreviewActivity", "fileLenth"+"fail---------"+msg);
                }
            });
        }
    }


    private void downloadFile(String url) {
        // The file is saved in cachePath under a name that MisDownLoadFileUtil.renameFile derives
        // from the URL.
        MisDownLoadFileUtil.get().download(url, true, cachePath, MisDownLoadFileUtil.renameFile(url, url), new MisDownLoadFileUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                // Each callback checks that the activity is still alive before posting work, so a
                // result that arrives after the user leaves does not update a closing screen.
                if (!isFinishing() && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.hideAll();
                            openFile(file);
                        }
                    });
                }
            }

            @Override
            public void onDownloading(int progress) {
                if (!isFinishing() && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showLoading();
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed(String msg) {
                if (!isFinishing() && !isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showNoData();
                            loadingView.setNoDataTxt("文件下载出错");
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("文件预览");
        }
        contentView = (FrameLayout) findViewById(R.id.tbsView);
        loadingView = (LoadingView) findViewById(R.id.error_layout);
        addTbsReaderView();
    }

    private void loadFile() {
        // The KEY_FILE_PATH extra is treated as a local path and takes precedence over
        // KEY_FILE_URL, which is downloaded. If both are empty, an invalid-path message is shown.
        String filePath = getIntent().getStringExtra(KEY_FILE_URL);
        String url = getIntent().getStringExtra(KEY_FILE_PATH);
        if (!TextUtils.isEmpty(url)) {
            // A local path that does not exist shows a no-data message instead of opening
            // anything.
            if (FileUtil.fileExist(url)) {
                File file = new File(url);
                openFile(file);
            } else {
                //提示文件不存在
                loadingView.showNoData();
                loadingView.setNoDataTxt("文件不存在");
            }
        } else if(!TextUtils.isEmpty(filePath)){
            checkDownload(filePath);
        } else {
            loadingView.showNoData();
            loadingView.setNoDataTxt("无效的路径");
        }
    }


    private void openFile(File file) {
        // The bundle gives the reader the file path and a temp directory under the app's external
        // files dir.
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", file.getPath());
        localBundle.putString("tempPath",
                getExternalFilesDir("temp").getAbsolutePath());
        String suffix = FileUtil.getFileSuffix(file.getPath());
        // preOpen with the file suffix tells whether the reader supports this type. If it does
        // not, FileUtil.openFile tries another app and a toast reports failure; the activity
        // finishes either way because it has nothing to display.
        if (mTbsReaderView.preOpen(suffix, false)) {
            mTbsReaderView.openFile(localBundle);
        } else {//x5 无法打开的调用系统
            if (!FileUtil.openFile(file)) {
                Toast.makeText(this, "无法打开文件", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    public void onDestroy() {
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
        super.onDestroy();
    }
}
