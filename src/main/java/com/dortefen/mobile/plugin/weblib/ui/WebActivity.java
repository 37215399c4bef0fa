/*
 * Shows a configurable web page in one activity. The config comes from the "webConfig" Parcelable
 * extra, or is built from the intent's extras, and it drives the BridgeWebView's setup, URL
 * loading, back navigation and activity-result handling. onCreate and onNewIntent both resolve the
 * config, apply full-screen flags if requested, and then run webLibInit. webLibInit publishes the
 * config to ConfigCache, inflates the layout, wires the title-bar buttons and binds this activity
 * to the config and its web logic. The config then calls back through the view interfaces to
 * toggle buttons, reach views and read or reset the load start time. onDestroy and onNewIntent
 * release the location helper and the WebView before the config is dropped.
 */
package com.dortefen.mobile.plugin.weblib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.sharesdk.framework.ShareSDK;

import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.permission.PermissionsHelper;
import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.lib.apm.webview.WebMonitor;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.mapapi.utils.LocationService;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.weblib.R;
import com.dortefen.mobile.plugin.weblib.exception.NoWebConfigException;
import com.dortefen.mobile.plugin.weblib.ui.score.ScoreDialog;
import com.dortefen.mobile.plugin.weblib.utils.CookieUtil;
import com.dortefen.mobile.plugin.weblib.utils.FeedbackUtil;
import com.dortefen.mobile.plugin.weblib.utils.FileUtil;
import com.dortefen.mobile.plugin.weblib.utils.MisDownLoadFileUtil;
import com.dortefen.mobile.plugin.weblib.utils.ScreenUtil;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.plugin.weblib.weblogic.DefaultWebLogic;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.configcache.ConfigCache;

import java.io.File;

import me.devilsen.list.ItemClickListener;
import me.devilsen.sheet.bottom.listsheet.ListBottomSheet;

@Route(path = "mis://web/WebActivity")
public class WebActivity extends BaseActivity implements View.OnClickListener, IMainView, INavigationView, IApmView,
        IKeyboardView {
    /**
     * Bundle key that keeps the current page URL across a save and restore of state.
     */
    private static final String SAVED_URL = "saved_url";
    /**
     * Replaced on every new intent and set to null in onDestroy, so code that runs after
     * destruction can find it null.
     */
    public DefaultConfig mWebConfig;

    /**
     * Created anew in initData for each load and bound to the WebView; releaseLocationAndWebView
     * disables it and drops the reference.
     */
    private LocationService service;
    // 分享按钮
    private ImageButton mShareImageButton;
    // Ai客服
    private ImageButton mAiCustomerImageButton;
    // 关闭按钮
    private ImageButton mCloseIB;
    // 返回按钮
    private ImageButton mGoBackBtn;
    //错误界面
    private LoadingView mErrorMessageView;
    //titlebar所在的布局
    private RelativeLayout mTitleBarLayout;
    // 标题
    private TextView mTitleTV;
    // 网页进度条
    private ProgressBar mProgressBar;
    // 网页容器
    private FrameLayout mFrameLayoutWebView;
    /**
     * Looked up again after each setContentView, so onNewIntent gets a fresh instance rather than
     * the destroyed one.
     */
    private BridgeWebView mWebView;
    private Toolbar toolbar;
    private AppBarLayout mAppBarLayout;
    // 评分按钮
    private ImageButton mScoreButton;

    /**
     * Stamped with the current millis at the start of webLibInit; resetStartTime writes -1, and
     * volatile makes a write on one thread visible to reads on another.
     */
    private volatile long startTime;
    /**
     * 评分弹窗
     */
    private ScoreDialog mScoreDialog;

    /**
     * The config is stored under "webConfig", the key that initWebConfig reads back with
     * getParcelableExtra.
     */
    public static Intent newIntent(Context context, DefaultConfig config) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webConfig", config);
        return intent;
    }

    /**
     * Left empty, and needPermissinCheck returns false, so no permissions are checked at startup;
     * storage permission is requested only when an image is saved.
     */
    @Override
    protected void checkPermissions(String[] permissions, PermissionsHelper.onAllNeedPermissionsGrantedListener onAllNeedPermissionsGrantedListener) {

    }

    @Override
    public boolean needPermissinCheck() {
        return false;
    }

    @Override
    public Activity getContext(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The share library is set up and the config resolved before super.onCreate, so
        // full-screen window flags are in place before any content view is set.
        useMisStyle();
        ShareSDK.initSDK(this);
        initWebConfig();

        // initWebConfig has already thrown NoWebConfigException if no config could be built, so
        // uiConfig is read without a null check.
        if (mWebConfig.uiConfig.fullScreen) { //全屏适配
            utils.fullScreen(this);
        }

        super.onCreate(savedInstanceState);
        // Needs both the resolved config and the created activity, which is why it runs after
        // super.onCreate.
        webLibInit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty URL is saved, so a blank WebView leaves nothing to restore.
        if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())) {
            outState.putString(SAVED_URL, mWebView.getUrl());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has already loaded the config URL, so a saved URL replaces that page
        // with the one that was open before.
        String url = savedInstanceState.getString(SAVED_URL);
        if (mWebView != null) {
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The old location helper and WebView are released and the old config destroyed before
     * setIntent, because initWebConfig reads getIntent(). webLibInit then inflates a new layout
     * with a new WebView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ShareSDK.initSDK(this);
        releaseLocationAndWebView();
        if (mWebConfig != null) {
            mWebConfig.onDestroy();
        }
        setIntent(intent);
        initWebConfig();

        if (mWebConfig.uiConfig.fullScreen) { //全屏适配
            utils.fullScreen(this);
        }

        super.onNewIntent(intent);
        webLibInit();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }

        // Two separate triggers force landscape on every resume: the uiConfig flag, or an
        // ms_orientation query value of "0" in the config URL. For example, ?ms_orientation=0
        // forces landscape, while ?ms_orientation=1 leaves the orientation alone.
        if (mWebConfig != null && mWebConfig.uiConfig.screenHorizontal) { //支持横屏展示
            utils.setScreenOrientationHorizontal(this);
        }

        if (mWebConfig != null && TextUtils.equals(utils.parseUrlParams(mWebConfig.url, "ms_orientation"), "0")) { //支持横屏展示
            utils.setScreenOrientationHorizontal(this);
        }
        super.onResume();
    }

    /**
     * Runs after initView, so every view exists. It sets button visibility, may rewrite the URL,
     * binds this activity, then drives the config's setup in a fixed order that ends with initUrl
     * on the possibly rewritten URL.
     */
    private void initData() {
        WebMonitor.getInstance().init(mWebView);
        //判断是否隐藏ai客服icon
        if (utils.isHideAiCustomer(mWebConfig.url, mWebConfig.aiCustomerUrl)) {
            mAiCustomerImageButton.setVisibility(View.GONE);
        } else {
            mAiCustomerImageButton.setVisibility(View.VISIBLE);
        }
        //隐藏头条的titlebar
        String preNoTitleBarConfig = SpHelper.getInstance().getString("noTitleBarConfig");
        // When the URL matches the stored noTitleBarConfig, the app bar is hidden and a tBH
        // parameter is appended with the bar's bottom distance in dp; a URL ending in ?a=1 becomes
        // ?a=1&tBH=52 when the fallback value applies.
        if (utils.isHtbUrl(mWebConfig.url, preNoTitleBarConfig)) {
            mAppBarLayout.setVisibility(View.GONE);
            Uri.Builder uriBuilder = Uri.parse(mWebConfig.url).buildUpon();
            uriBuilder.appendQueryParameter("tBH", getTitleBarBottomToScreenTopDistance() + "");
            String urlStr = uriBuilder.toString();
            mWebConfig.url = urlStr;
        } else {
            mAppBarLayout.setVisibility(View.VISIBLE);
        }

        // Binding comes before onCreate and the client setup calls so that the config and its web
        // logic can already reach the title, progress bar and WebView through this activity.
        mWebConfig.bindView(this, this, this);
        mWebConfig.mWebLogic.bindView(this, this);
        if (!TextUtils.isEmpty(mWebConfig.defaultTitle)) {
            mTitleTV.setText(mWebConfig.defaultTitle);
        }
        mWebConfig.onCreate();
        mWebConfig.setWebViewInit();
        mWebConfig.setWebViewClient();
        mWebConfig.setWebChromeClient();
        mWebConfig.initUrl(mWebConfig.url);
        service = new LocationService(BaseApplication.getAppContext());
        service.enableAssistantLocation(mWebView);

        // For a transparent title bar, the web container's params are replaced with match-parent
        // params with zero margins, dropping any margin from the layout, and the bar's background
        // is cleared.
        if (mWebConfig.uiConfig.titleBarTransparent) {//标题栏透明
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mFrameLayoutWebView.setLayoutParams(layoutParams);
            mTitleBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // Runs after the isHideAiCustomer decision, so this flag can only hide the AI button,
        // never show it again.
        if (!mWebConfig.uiConfig.isShowAiButton) {
            hideAiBtn();
        }
    }

    /**
     * Created lazily the first time the score hint is shown; onDestroy dismisses it if it is still
     * showing.
     */
    private BubblePopupWindow bubblePopupWindow;

    /**
     * The score button appears only with a non-empty appId and the uiConfig flag set. The hint
     * bubble is skipped once FeedbackUtil reports it already shown for this user and appId, a fact
     * recorded when the bubble is dismissed.
     */
    private void initScoreView() {

        if (TextUtils.isEmpty(mWebConfig.appInfoConfig.appId) || !mWebConfig.uiConfig.isShowScoreButton) {
            mScoreButton.setVisibility(View.GONE);
            return;
        }
        mScoreButton.setVisibility(View.VISIBLE);
        this.mScoreButton.setOnClickListener(this);

        //气泡显示
        String userId = SpHelper.getInstance(this).getString("userTag");
        if (FeedbackUtil.hasFeedbackPopShow(userId, mWebConfig.appInfoConfig.appId)) {
            return;
        }

        // The stub is inflated only on the path that shows the bubble, so the overlay exists only
        // then; the dismiss listener hides it again.
        ViewStub viewStub = findViewById(R.id.framelayout_director);
        final FrameLayout directorView = (FrameLayout) viewStub.inflate();
        // Posted 300 ms later so the score button has been laid out before the arrow is anchored
        // to it; by then the activity may be finishing, so that case returns early.
        directorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (bubblePopupWindow == null) {
                    BubbleTextView bubbleTextView = (BubbleTextView) LayoutInflater.from(WebActivity.this).inflate(R.layout.app_web_score_bubble, null);
                    bubblePopupWindow = new BubblePopupWindow(bubbleTextView, bubbleTextView);

                    bubblePopupWindow.setCancelOnTouch(false);
                    bubblePopupWindow.setCancelOnTouchOutside(false);
                    // Touches never close the bubble; it is closed by the 3000 ms delayed cancel
                    // or by onDestroy.
                    bubblePopupWindow.setCancelOnLater(3000);
                    bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (directorView != null) {
                                directorView.setVisibility(View.GONE);
                                // When onDestroy dismisses the bubble, mWebConfig is already null,
                                // so on that path nothing is recorded and the hint can appear
                                // again later.
                                if (mWebConfig != null && mWebConfig.appInfoConfig != null && !TextUtils.isEmpty(mWebConfig.appInfoConfig.appId)) {
                                    FeedbackUtil.saveFeedbackPopShow(userId, mWebConfig.appInfoConfig.appId);
                                }
                            }
                        }
                    });
                }
                if (!bubblePopupWindow.isShowing()) {
                    bubblePopupWindow.showArrowTo(mScoreButton, BubbleStyle.ArrowDirection.Up);
                }
            }
        }, 300);
    }

    private void initToolBar() {
        mTitleTV = (TextView) toolbar.findViewById(R.id.app_common_title_bar_title_txt);
        mCloseIB = (ImageButton) toolbar.findViewById(R.id.app_common_title_bar_close_btn);
        mTitleBarLayout = (RelativeLayout) toolbar.findViewById(R.id.plugin_web_title_bar);
        this.mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mShareImageButton = (ImageButton) toolbar.findViewById(R.id.app_common_title_bar_right_share_image_btn);
        this.mAiCustomerImageButton = (ImageButton) findViewById(R.id.app_common_title_bar_right_ai_customer);
        this.mScoreButton = (ImageButton) findViewById(R.id.app_common_title_bar_right_score);
    }

    /**
     * Requires mWebConfig to be set, since close visibility and swipe-back read uiConfig. The
     * close, share, AI and go-back buttons all route to onClick, while the score button is wired
     * only inside initScoreView when it is shown.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);
        initToolBar();

        mWebView = (BridgeWebView) findViewById(R.id.plugin_web_view);
        mGoBackBtn = (ImageButton) findViewById(R.id.app_common_title_bar_goback_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mFrameLayoutWebView = (FrameLayout) findViewById(R.id.framelayout_webview);
        mErrorMessageView = (LoadingView) findViewById(R.id.error_layout);
        // Retry on the error view asks the config to reload instead of reloading the WebView
        // directly.
        mErrorMessageView.setFreshListener(new LoadingView.OnFreshListener() {
            @Override
            public void onFresh() {
                mWebConfig.onReload();
            }
        });
        mErrorMessageView.hideAll();

        mCloseIB.setOnClickListener(this);
        mShareImageButton.setOnClickListener(this);
        mAiCustomerImageButton.setOnClickListener(this);
        showShareBtn();
        mGoBackBtn.setOnClickListener(this);
        supportCloseWeb();
        supportSwipeBack(mWebConfig.uiConfig.canSwipeBack);
        initScoreView();
        // Only image hits with a non-null extra, which holds the image address, open the save
        // sheet. Returning false for anything else leaves the WebView's default long-press
        // handling in place.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                if (hitTestResult == null || hitTestResult.getExtra() == null) {
                    return false;
                }
                if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                showSaveBottomSheet(hitTestResult.getExtra());
                return true;
            }
        });
    }

    private ListBottomSheet mListSheet;
    private static final int SAVE_IMAGE = 100;

    /**
     * A new sheet is built for each long press from web_longclick_menu; only the save-image item
     * is handled.
     */
    private void showSaveBottomSheet(final String data) {
        final ListBottomSheet.Builder builder = new ListBottomSheet.Builder(this);

        builder.listener(new ItemClickListener() {
            @Override
            public void OnItemClickListener(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.item_save_image) {
                    saveImage(data);
                }
            }
        });
        builder.sheet(R.menu.web_longclick_menu);
        mListSheet = builder.build();
        mListSheet.show(getSupportFragmentManager(), "showWebLongClick");
    }

    /**
     * Storage permission is requested on every save, and the download starts only in the granted
     * callback. The callback lambdas return null as their required result, and cancelling does
     * nothing.
     */
    private void saveImage(final String data) {
        DynamicPermissionManager.from(this)
                .request(Permission.WRITE_STORAGE.INSTANCE)
                .showDefaultRationaleView("权限提示", "此功能需要您授权存储权限，才能保存图片到相册")
                .showDefaultDeniedView("权限拒绝提示", "您已拒绝权限申请，如有需要可到系统设置中开启")
                .granted(it -> {
                    toastMsg("开始下载");
                    FileUtil.saveImage(data, new MisDownLoadFileUtil.OnDownloadListener() {
                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadSuccess(File file) {
                            Log4Utils.d("FileUtil", "onDownloadSuccess:" + file.getAbsolutePath());
                            toastMsg("保存成功");
                            FileUtil.scanFile(file.getAbsolutePath(), "image/*");
                        }

                        @Override
                        public void onDownloadFailed(String msg) {
                            toastMsg("保存失败");
                        }
                    });
                    return null;
                })
                .cancel(() -> null)
                .checkPermission();
    }

    /**
     * Posts through runOnUiThread so it can be called from the download callbacks whatever thread
     * they arrive on.
     */
    private void toastMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any exception while inflating or initializing shows a toast, is logged, and finishes the
     * activity instead of crashing. startTime is stamped first, so the timing includes view setup.
     */
    private void webLibInit() {

        startTime = System.currentTimeMillis();

        // Published before the layout is inflated so code run during setup can fetch the current
        // config; onDestroy sets the cache back to null.
        ConfigCache.getInstance().setConfig(mWebConfig);
        try {
            setContentView(R.layout.wuba_act_web_layout_white_title);
            initView();
            initData();
        } catch (Exception e) {
            Toast.makeText(this, "WebView初始化失败,请检查系统设置", Toast.LENGTH_SHORT).show();
            MisLog.e("WebActivity", e);
            finish();
            e.printStackTrace();
        }
    }

    /**
     * A Parcelable config under "webConfig" wins; otherwise DefaultConfig.withCommonConfig builds
     * one from the intent. A null result throws NoWebConfigException, and a missing web logic is
     * filled with DefaultWebLogic before initData calls bindView on it.
     */
    private void initWebConfig() {
        if (getIntent().getParcelableExtra("webConfig") != null) {
            mWebConfig = getIntent().getParcelableExtra("webConfig");
        } else {
            mWebConfig = DefaultConfig.withCommonConfig(getIntent());
        }
        if (mWebConfig == null) {
            throw new NoWebConfigException();
        }
        if (mWebConfig.mWebLogic == null) {
            mWebConfig.mWebLogic = new DefaultWebLogic();
        }

    }

    @Override
    public BridgeWebView getWebView() {
        return mWebView;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    /**
     * -1 marks the start time as cleared, in place of a real timestamp.
     */
    @Override
    public void resetStartTime() {
        startTime = -1;
    }

    /** Stops the assistant location, and the WebView's loading before destroying it. */
    private void releaseLocationAndWebView() {
        if (service != null) {
            service.disableAssistantLocation();
            service = null;
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        ConfigCache.getInstance().setConfig(null);
        releaseLocationAndWebView();
        // Nulled so later callbacks see no WebView.
        mWebView = null;

        if (mWebConfig != null) {
            CookieUtil.clearSessionCookieWithHost(mWebConfig.url);
            mWebConfig.onDestroy();
            mWebConfig = null;
        }
        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }
        ScreenUtil.clearScreenOn(this);
        super.onDestroy();
    }

    /**
     * The AI button loads a URL built by utils.getMisUrl from aiCustomerUrl and the config into
     * the config's own WebView reference, not mWebView. Go-back is delegated to the config.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.app_common_title_bar_close_btn) {
            finish();
        } else if (vId == R.id.app_common_title_bar_right_share_image_btn) {
            share();
        } else if (vId == R.id.app_common_title_bar_right_ai_customer) {
            mWebConfig.mWebView.loadUrl(utils.getMisUrl(mWebConfig.aiCustomerUrl, mWebConfig));
        } else if (vId == R.id.app_common_title_bar_goback_btn) {
            mWebConfig.goBack();
        } else if (vId == R.id.app_common_title_bar_right_score) {
            showScoreDialog();
        }
    }

    /**
     * One dialog is created per activity and reused. If it is already showing, it is dismissed and
     * shown again, and nothing is shown once the activity is finishing or destroyed.
     */
    private void showScoreDialog() {
        if (mScoreDialog == null) {
            mScoreDialog = new ScoreDialog(this, mWebConfig.appInfoConfig.appId, mWebConfig.appInfoConfig.appName);
        }
        if (mScoreDialog.isShowing()) {
            mScoreDialog.dismiss();
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mScoreDialog.show();
    }

    /**
     * Only ever makes the share button visible, and only when shareBean is set; hideShareBtn is
     * the way to hide it.
     */
    private void showShareBtn() {
        if (mWebConfig != null && mWebConfig.shareBean != null) {
            mShareImageButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideShareBtn() {
        mShareImageButton.setVisibility(View.GONE);
    }

    @Override
    public void hideAiBtn() {
        mAiCustomerImageButton.setVisibility(View.GONE);
    }

    @Override
    public void showRightBtn() {
        // The AI button returns only when aiCustomerUrl is non-empty and the uiConfig flag allows
        // it.
        if (!TextUtils.isEmpty(mWebConfig.aiCustomerUrl) && mWebConfig.uiConfig.isShowAiButton) {
            mAiCustomerImageButton.setVisibility(View.VISIBLE);
        }
        showShareBtn();
    }

    private void share() {
        // Does nothing without share data or while the activity is going away, so no share UI is
        // attached to a dying window.
        if (mWebConfig.shareBean == null || isFinishing() || isDestroyed()) {
            return;
        }
        utils.showShare(mWebConfig.shareBean, this);
    }

    /**
     * With forceHide false, the button shows only when uiConfig allows going back and the WebView
     * has history. For example, canGoBack set with no earlier page keeps it hidden.
     */
    @Override
    public void supportGoBack(boolean forceHide) {
        if (forceHide) {
            mGoBackBtn.setVisibility(View.GONE);
        } else {
            boolean showGoBack = mWebConfig.uiConfig.canGoBack && getWebView().canGoBack();
            mGoBackBtn.setVisibility(showGoBack ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void supportCloseWeb() {
        boolean enableFinish = mWebConfig.uiConfig.canCloseWeb;
        mCloseIB.setVisibility(enableFinish ? View.VISIBLE : View.GONE);
    }

    @Override
    public void supportSwipeBack(boolean enable) {
        setSwipeBackEnable(enable);
    }

    @Override
    public void showTitleBar() {
        MisLog.d("WebActivity", "showTitleBar");
        mAppBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitleBar() {
        MisLog.d("WebActivity", "hideTitleBar");
        mAppBarLayout.setVisibility(View.GONE);
    }

    @Override
    public int getTitleBarBottomToScreenTopDistance() {
        // The bar's bottom edge in screen pixels, minus the status bar, is converted to dp. For
        // example, a bottom of 210 px with a 63 px status bar leaves 147 px, which is 49 dp at
        // density 3.
        int toTopDp;//顶部titlebar距离顶部的距离，单位DP
        Rect rect = new Rect();//Rect(left,top-right,bottom)  坐标原点是屏幕左上角
        mAppBarLayout.getGlobalVisibleRect(rect);//获取view在整个屏幕中的位置
        int sbHeight = ImmersionBar.getStatusBarHeight(this);//状态栏高度
        MisLog.d("getTitleBarHeight", "statusBarHeight=" + sbHeight);
        int bottomPx = rect.bottom;
        // A zero bottom means no on-screen position was measured. From initData the bar has just
        // been set GONE during creation, so the 52 dp fallback is the usual result there.
        if (bottomPx != 0) {
            int bottomPxWithoutStatusBar = bottomPx - sbHeight;//去除状态栏
            MisLog.d("getTitleBarHeight", "bottomPx=" + bottomPxWithoutStatusBar);
            toTopDp = DisplayUtil.px2dip(this, bottomPxWithoutStatusBar);//将px转化为dp
        } else {
            // 默认52dp
            toTopDp = 52;
        }
        MisLog.d("getTitleBarHeight", "bottomDp=" + toTopDp);

        return toTopDp;
    }

    @Override
    public TextView getTitleTV() {
        return mTitleTV;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public ImageButton getCloseButton() {
        return mCloseIB;
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    @Override
    public LoadingView getErrorMessageView() {
        return mErrorMessageView;
    }

    /**
     * The base class sees the result first; the config then receives the same result, as it does
     * for permission results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebConfig.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mWebConfig.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to full screen and portrait back to forced
        // non-full-screen. Each case clears the opposite flag first so the two are never set
        // together.
        switch (newConfig.orientation) {
            //横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * The back key is always consumed. With a config, the config's goBack handles it; with none,
     * as after onDestroy, the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebConfig != null) {
                mWebConfig.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this);
    }
}
